import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.Test;

public class MyImageTest {
	static final int MASK = 0xff010101;

	// an AWT image holding the given ARGB pixels, row by row
	static Image image(int w, int h, int... px) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, w, h, px, 0, w);
		return img;
	}

	// red grows with the column, green with the row
	static Image ramp(int w, int h) {
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) px[i] = 0xff000010 | (i % w * 100 << 16) | (i / w * 100 << 8);
		return image(w, h, px);
	}

	// black and white squares of 2x2 pixels
	static Image checker(int n) {
		int[] px = new int[n * n];
		for (int i = 0; i < px.length; i++) px[i] = (i % n / 2 + i / n / 2) % 2 == 0 ? 0xff000000 : 0xffffffff;
		return image(n, n, px);
	}

	// a w x h frame of mask colour
	static int[] frame(int w, int h) {
		int[] pix = new int[w * h];
		Arrays.fill(pix, MASK);
		return pix;
	}

	// centred on (cx, cy), longer side s pixels long
	static Matrix3f place(float cx, float cy, float s) {
		Matrix3f m = new Matrix3f();
		m.translatef(cx, cy);
		m.scalef(s);
		return m;
	}

	@Test
	public void loadsImageAsArgbAndRefusesUnknownSize() {
		int[] px = { 0xffff0000, 0x8000ff00, 0xff0000ff, 0x00000000 };
		MyImage img = new MyImage(image(2, 2, px));
		assertEquals(2, img.width);
		assertEquals(2, img.height);
		assertArrayEquals(px, img.data);

		// an image whose size is not known yet (-1) is refused and data kept
		int[] before = img.data;
		Image loading = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB) {
			public int getWidth(java.awt.image.ImageObserver o) { return -1; }
		};
		assertFalse(img.setImage(loading));
		assertSame(before, img.data);
	}

	@Test
	public void mipmapsHalveEachLevelAndAverageEdgeCells() {
		int[] px = new int[15];
		Arrays.fill(px, 0x80000000);
		px[4] = 0x80300000;	// (4,0)
		px[9] = 0x80100000;	// (4,1)
		px[14] = 0x80000050;	// (4,2)
		px[0] = 0x80000040;	// (0,0)
		MyImage img = new MyImage(image(5, 3, px));
		img.makeMipmaps();
		assertEquals(2, img.numMipmaps);
		Mipmap m = img.mipmaps[0];
		assertEquals(2.5f, m.width, 0f);
		assertEquals(1.5f, m.height, 0f);
		assertEquals(3, m.intWidth);
		assertEquals(2, m.intHeight);
		assertEquals(0.5f, m.scale, 0f);
		// four texels, two at the right edge, one in the corner; alpha is dropped
		assertEquals(0xff000010, m.data[0]);
		assertEquals(0xff200000, m.data[2]);
		assertEquals(0xff000050, m.data[5]);
		Mipmap m1 = img.mipmaps[1];
		assertEquals(1.25f, m1.width, 0f);
		assertEquals(2, m1.intWidth);
		assertEquals(1, m1.intHeight);

		// the longer side counts, here the height
		MyImage tall = new MyImage(image(3, 8, new int[24]));
		tall.makeMipmaps();
		assertEquals(3, tall.numMipmaps);

		MyImage one = new MyImage(image(1, 1, 0xffffffff));
		one.makeMipmaps();
		assertEquals(0, one.numMipmaps);
		assertNull(one.mipmaps);
	}

	@Test
	public void drawPaintsMaskPixelsBilinearWithRowZeroAtTheBottom() {
		MyImage img = new MyImage(ramp(8, 8));
		int[] pix = frame(16, 16);
		pix[12 * 16 + 6] = 0xff00ff00;
		img.draw(pix, 16, 16, place(8, 8, 8));
		// texel (x, row) lands at pixel (4 + x, 12 - row)
		assertEquals(0xff000010, pix[12 * 16 + 4]);
		assertEquals(0xff64c810, pix[10 * 16 + 5]);
		assertEquals("not a mask pixel", 0xff00ff00, pix[12 * 16 + 6]);
		assertEquals("outside the image", MASK, pix[2 * 16 + 2]);

		// half a pixel to the right samples between two columns
		pix = frame(16, 16);
		img.draw(pix, 16, 16, place(8.5f, 8, 8));
		assertEquals(0xff320010, pix[12 * 16 + 5]);
		assertEquals(MASK, pix[12 * 16 + 4]);
	}

	@Test
	public void drawFourTimesSmallerSamplesAMipmap() {
		MyImage img = new MyImage(checker(16));
		int[] pix = frame(8, 8);
		img.draw(pix, 8, 8, place(4, 4, 4));
		int full = pix[4 * 8 + 3];
		assertTrue(full == 0xff000000 || full == 0xffffffff);

		img.makeMipmaps();
		pix = frame(8, 8);
		img.draw(pix, 8, 8, place(4, 4, 4));
		assertEquals(0xff7f7f7f, pix[4 * 8 + 3]);
	}

	@Test
	public void imageCoversScreen() {
		MyImage img = new MyImage(image(4, 2, new int[8]));
		// 4x2 is 1 by 0.5: 40 pixels cover a 30x20 screen, 30 do not cover its height
		assertTrue(img.imageCoversScreen(30, 20, place(15, 10, 40)));
		assertFalse(img.imageCoversScreen(30, 20, place(15, 10, 30)));
		// a singular matrix covers nothing, not even a screen smaller than a pixel
		assertFalse(img.imageCoversScreen(0.25f, 0.25f, place(0, 0, 0)));
	}

	@Test
	public void blurEdgesTakesTheColourUnderneath() {
		// green top-left quadrant (y grows upward, so rows 0..19), blue elsewhere
		int[] bg = new int[40 * 40];
		for (int i = 0; i < bg.length; i++) bg[i] = i % 40 < 20 && i / 40 < 20 ? 0xff00ff00 : 0xff0000ff;
		int[] red = new int[20 * 20];
		Arrays.fill(red, 0xffff0000);
		MyImage inset = new MyImage(image(20, 20, red));
		MyImage back = new MyImage(image(40, 40, bg));
		inset.setTransform(0.5f, -0.25f, 0.25f, 0f);
		inset.blurEdges(back);
		// the band is 2 pixels: the edge is the colour underneath, the next pixel half of it
		assertEquals(0xff00ff00, inset.data[0]);
		assertEquals(0xff00ff00, inset.data[10 * 20]);
		assertEquals(0xff7f7f00, inset.data[10 * 20 + 1]);
		assertEquals(0xffff0000, inset.data[10 * 20 + 2]);
		assertEquals(0xffff0000, inset.data[10 * 20 + 10]);

		// turned 90 degrees across the quadrant's lower edge, the left edge lies in the blue
		inset = new MyImage(image(20, 20, red));
		inset.setTransform(0.5f, -0.25f, 0f, 90f);
		inset.blurEdges(back);
		assertEquals(0xff0000ff, inset.data[3 * 20]);
	}

	@Test
	public void blendAndBilinearMixPixels() {
		MyImage img = new MyImage(ramp(3, 2));
		assertEquals(0xffbf003f, img.blend(0x00ff0000, 0x000000ff, 0.25f));
		// red 100 and 200 a quarter of the way, green 0 and 100 halfway
		int expected = 0xff7d3210;
		assertEquals(expected, img.bilinear(1.25f, 0.5f));
		assertEquals(expected, img.bilinear(1.25f, 0.5f, img.data, 3, 2));
		assertEquals(expected, img.bilinearInt(1.25f, 0.5f, img.data, 3, 2));
	}
}
