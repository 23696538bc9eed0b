/*
 * Checks the 3x3 float matrix used to place images: rows builds a matrix from values given row by
 * row, and the tests cover the stored layout, how translate, scale and rotate compose, products,
 * inversion and printing. Expected results are also built with rows, so they compare in the same
 * stored order.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class Matrix3fTest {
	static Matrix3f rows(float... v) {
		Matrix3f m = new Matrix3f();
		m.set(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
		return m;
	}

	@Test
	public void transformsComposeRightToLeft() {
		Matrix3f m = new Matrix3f();
		m.translatef(2, 3);
		m.scalef(2);
		m.rotatef(90);
		// (1,0) is turned to (0,1), scaled to (0,2) and moved to (2,5)
		assertArrayEquals(rows(0, -2, 2, 2, 0, 3, 0, 0, 1).data, m.data, 1e-6f);

		// a later offset is taken in the scaled, turned frame
		m.translatef(1, 0);
		// The existing matrix maps (1,0) to (0+2, 2+3), so the translation entries data[6] and
		// data[7] move from (2,3) to (2,5).
		assertEquals(2f, m.data[6], 1e-6f);
		assertEquals(5f, m.data[7], 1e-6f);
	}

	@Test
	public void setTakesRowsAndStoresColumns() {
		// The first row, 1 2 3, lands at indices 0, 3 and 6, so data is column-major.
		assertArrayEquals(new float[] { 1, 4, 7, 2, 5, 8, 3, 6, 9 }, rows(1, 2, 3, 4, 5, 6, 7, 8, 9).data, 0f);
	}

	@Test
	public void multMatOfMatricesAndArrays() {
		Matrix3f a = rows(1, 2, 3, 4, 5, 6, 7, 8, 9);
		Matrix3f b = rows(9, 8, 7, 6, 5, 4, 3, 2, 1);
		float[] ab = rows(30, 24, 18, 84, 69, 54, 138, 114, 90).data;
		Matrix3f c = new Matrix3f();
		Matrix3f.multMat(c, a, b);
		assertArrayEquals(ab, c.data, 0f);
		float[] d = new float[9];
		new MyImage().multMat(d, a.data, b.data);
		assertArrayEquals(ab, d, 0f);
	}

	@Test
	public void inverseUndoesTransformUnlessSingular() {
		Matrix3f m = new Matrix3f();
		m.translatef(2, 3);
		m.scalef(2);
		m.rotatef(30);
		Matrix3f inv = new Matrix3f(), id = new Matrix3f();
		assertTrue(Matrix3f.inverse(inv, m));
		Matrix3f.multMat(id, m, inv);
		assertArrayEquals(new Matrix3f().data, id.data, 1e-6f);

		// Scaling by zero makes the matrix singular, so inverse reports false.
		m.scalef(0);
		assertFalse(Matrix3f.inverse(inv, m));
	}

	@Test
	public void printShowsRows() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The finally block restores the real stream even if print throws.
		System.setOut(new PrintStream(out, true));
		try {
			rows(1, 2, 3, 4, 5, 6, 7, 8, 9).print();
		} finally {
			System.setOut(old);
		}
		String n = System.lineSeparator();
		assertEquals("Matrix: 1.0  2.0  3.0" + n + "        4.0  5.0  6.0" + n + "        7.0  8.0  9.0" + n, out.toString());
	}
}
