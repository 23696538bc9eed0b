public class Keyframe {
	
	float scale;	// the scale of a keyframe
	float logScale;
	float tx;	// the top-left x
	float ty;	// the top-left y, naming errors
	float rotate;	// rotate angle
	
	float time;
	
	float dLogScale;	// difference between logscale and old scale
	
	float dTx;
	float dTy;
	float dRotate;
	public Keyframe(){
		
	}
	
	/**
	 * Arguments follow the field order: the third to fifth set tx, ty and rotate, whatever their
	 * names.
	 */
	public Keyframe(float _s1, float _s2, float _a, float _x, float _y, float _t, float _s3, float _dx, float _dy, float _da){
		scale = _s1;
		logScale = _s2;
		tx = _a;
		ty = _x;
		rotate = _y;
		
		time = _t;
		
		dLogScale = _s3;
		dTx = _dx;
		dTy= _dy;
		dRotate = _da;
	}
}
