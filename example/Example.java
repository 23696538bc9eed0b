import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;

// places INSET inside BACK, blends its edges and draws both into a 400x300 PNG
public class Example {
	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: java -cp target/classes example/Example.java BACK INSET OUT");
			System.exit(2);
		}
		MyImage back = new MyImage(ImageIO.read(new File(args[0])));
		MyImage inset = new MyImage(ImageIO.read(new File(args[1])));
		back.makeMipmaps();

		// a quarter of BACK's size, right of and above its centre, turned 20 degrees
		inset.setTransform(0.25f, 0.15f, 0.08f, 20f);
		inset.blurEdges(back);
		// made after blurEdges, so that the smaller levels keep the blended edges
		inset.makeMipmaps();

		int w = 400, h = 300;
		int[] pix = new int[w * h];
		Arrays.fill(pix, 0xff010101);

		// BACK centred, its longer side 1, scaled a little past the frame so that it covers it
		Matrix3f backMat = new Matrix3f();
		backMat.translatef(w / 2f, h / 2f);
		backMat.scalef(1.02f * Math.max(back.width, back.height) * Math.max((float) w / back.width, (float) h / back.height));

		// INSET's placement, built as blurEdges builds it, inside BACK's
		Matrix3f place = new Matrix3f();
		place.translatef(inset.tx, inset.ty);
		place.scalef(inset.scale);
		place.rotatef(inset.rotate);
		Matrix3f insetMat = new Matrix3f();
		Matrix3f.multMat(insetMat, backMat, place);

		// draw paints only mask pixels, so what is drawn first stands in front
		inset.draw(pix, w, h, insetMat);
		back.draw(pix, w, h, backMat);
		System.out.println("BACK covers the frame: " + back.imageCoversScreen(w, h, backMat));

		// y grows upward, so the frame's last row is the picture's top
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) out.setRGB(0, h - 1 - y, w, 1, pix, y * w, w);
		ImageIO.write(out, "png", new File(args[2]));
	}
}
