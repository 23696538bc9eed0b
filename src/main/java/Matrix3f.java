/**
 * Holds a 3x3 matrix for 2D affine transforms in column-major order, so entry (row, column) sits
 * at data[row + 3*column] and the translation is data[6], data[7]. The rotatef, scalef and
 * translatef methods each right-multiply the current matrix in place, so the last call is the
 * first applied to a point. multMat composes two matrices and inverse undoes an affine one, each
 * writing into a separate result matrix.
 */
public class Matrix3f {
	public float data[] = new float[9];

	public Matrix3f() {
		loadIdentity();
	}

	public Matrix3f(Matrix3f mat) {
		set(mat);
	}

	public void loadIdentity() {
		int count;

		// Steps one column at a time, so the diagonal 1s land at indices 0, 4 and 8.
		for (count = 0; count < 9; count += 3) {
			data[count] = (count == 0) ? 1.0f : 0.0f;
			data[count + 1] = (count == 3) ? 1.0f : 0.0f;
			data[count + 2] = (count == 6) ? 1.0f : 0.0f;
		}

	}

	public void set(float _v11, float _v12, float _v13, 
					float _v21, float _v22, float _v23,
					float _v31, float _v32, float _v33) {
		data[0] = _v11;
		// The arguments are given row by row and are transposed here into column-major storage.
		data[3] = _v12;
		data[6] = _v13;
		data[1] = _v21;
		data[4] = _v22;
		data[7] = _v23;
		data[2] = _v31;
		data[5] = _v32;
		data[8] = _v33;
	}

	public void set(Matrix3f mat) {
		data[0] = mat.data[0];
		data[3] = mat.data[3];
		data[6] = mat.data[6];
		data[1] = mat.data[1];
		data[4] = mat.data[4];
		data[7] = mat.data[7];
		data[2] = mat.data[2];
		data[5] = mat.data[5];
		data[8] = mat.data[8];

	}

	public void rotatef(float angle) {
		float cos_theta = (float) Math.cos(angle * Math.PI / 180);
		float sin_theta = (float) Math.sin(angle * Math.PI / 180);
		// Temporaries keep the old first column for the second column's formula; only the upper
		// 2x2 part changes.
		float T1 = data[0] * cos_theta + data[3] * sin_theta;
		float T2 = -data[0] * sin_theta + data[3] * cos_theta;
		float T3 = data[1] * cos_theta + data[4] * sin_theta;
		float T4 = -data[1] * sin_theta + data[4] * cos_theta;

		data[0] = T1;
		data[3] = T2;
		data[1] = T3;
		data[4] = T4;

	}

	public void scalef(float sx) {
		data[0] *= sx;
		data[3] *= sx;
		data[1] *= sx;
		data[4] *= sx;

	}

	public void translatef(float x, float y) {
		// The new offset is the linear part applied to (x, y) plus the old offset; e.g. after
		// scalef(2), translatef(1, 0) adds 2 to data[6].
		data[6] = data[0] * x + data[3] * y + data[6];
		data[7] = data[1] * x + data[4] * y + data[7];

	}

	public void print() {

		System.out.println("Matrix: " + data[0] + "  " + data[3] + "  "
				+ data[6]);
		System.out.println("        " + data[1] + "  " + data[4] + "  "
				+ data[7]);
		System.out.println("        " + data[2] + "  " + data[5] + "  "
				+ data[8]);
	}

	public static void multMat(Matrix3f m3, Matrix3f m1, Matrix3f m2) {
		// m3 must differ from m1 and m2, since later entries read inputs that earlier lines would
		// already have overwritten.
		m3.data[0] = (m1.data[0] * m2.data[0] + m1.data[3] * m2.data[1] + m1.data[6] * m2.data[2]);
		m3.data[3] = (m1.data[0] * m2.data[3] + m1.data[3] * m2.data[4] + m1.data[6] * m2.data[5]);
		m3.data[6] = (m1.data[0] * m2.data[6] + m1.data[3] * m2.data[7] + m1.data[6] * m2.data[8]);
		m3.data[1] = (m1.data[1] * m2.data[0] + m1.data[4] * m2.data[1] + m1.data[7] * m2.data[2]);
		m3.data[4] = (m1.data[1] * m2.data[3] + m1.data[4] * m2.data[4] + m1.data[7] * m2.data[5]);
		m3.data[7] = (m1.data[1] * m2.data[6] + m1.data[4] * m2.data[7] + m1.data[7] * m2.data[8]);
		m3.data[2] = (m1.data[2] * m2.data[0] + m1.data[5] * m2.data[1] + m1.data[8] * m2.data[2]);
		m3.data[5] = (m1.data[2] * m2.data[3] + m1.data[5] * m2.data[4] + m1.data[8] * m2.data[5]);
		m3.data[8] = (m1.data[2] * m2.data[6] + m1.data[5] * m2.data[7] + m1.data[8] * m2.data[8]);

	}

	/**
	 * Inverts an affine 2D transform; returns false if it is singular.
	 * */
	public static boolean inverse(Matrix3f m3, Matrix3f mat) {
		// Determinant of the 2x2 linear part; e.g. scale 2 with offset (4, 0) gives 4, and data[6]
		// becomes (0*0 - 4*2)/4 = -2.
		float denominator = mat.data[0] * mat.data[4] - mat.data[3]
				* mat.data[1];
		if (denominator == 0.0)
			return false;
		m3.data[0] = mat.data[4] / denominator;
		m3.data[3] = -mat.data[3] / denominator;
		m3.data[6] = (mat.data[3] * mat.data[7] - mat.data[6]
				* mat.data[4])
				/ denominator;
		m3.data[1] = -mat.data[1] / denominator;
		m3.data[4] = mat.data[0] / denominator;
		m3.data[7] = -(mat.data[0] * mat.data[7] - mat.data[6]
				* mat.data[1])
				/ denominator;
		m3.data[2] = 0.0f;
		m3.data[5] = 0.0f;
		m3.data[8] = 1.0f;
		return true;
	}

}
