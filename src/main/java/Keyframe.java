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
	 * Arguments follow the field order.
	 */
	public Keyframe(float _scale, float _logScale, float _tx, float _ty, float _rotate, float _time, float _dLogScale, float _dTx, float _dTy, float _dRotate){
		scale = _scale;
		logScale = _logScale;
		tx = _tx;
		ty = _ty;
		rotate = _rotate;
		
		time = _time;
		
		dLogScale = _dLogScale;
		dTx = _dTx;
		dTy= _dTy;
		dRotate = _dRotate;
	}
}
