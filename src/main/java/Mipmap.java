class Mipmap {
	// width and height in terms of texels; intWidth and intHeight are ceiled
	public float width;
	public float height;
	public int intWidth, intHeight;

	public int[] data;
	public float scale;

	// each mipmap level covers the half width and half height of its
	// predecessor Mipmap
	public Mipmap(int[] data, float width, float height, int cols, int rows,
			float scale) {
		// Halved sizes may be fractional: width 5 gives 2.5 and intWidth 3, so the last column
		// averages one source column.
		this.width = width / 2.0f;
		this.height = height / 2.0f;
		this.intWidth = (int) Math.ceil(this.width);
		this.intHeight = (int) Math.ceil(this.height);

		// size would be 1/4
		this.scale = scale / 2.0f;

		this.data = new int[this.intWidth * this.intHeight];

		for (int mipY = 0; mipY < this.intHeight; mipY++) {
			for (int mipX = 0; mipX < this.intWidth; mipX++) {
				int count = 0;
				int red = 0, green = 0, blue = 0;

				for (int i = 0; i < 2; i++) {
					// Texels beyond rows or cols are skipped, so edge cells average fewer than
					// four.
					if (2 * mipY + i < rows) {
						for (int j = 0; j < 2; j++) {
							if (2 * mipX + j < cols) {
								int src = (2 * mipY + i) * cols + 2 * mipX + j;
								red += (data[src] & 0x00ff0000) >> 16;
								green += (data[src] & 0x0000ff00) >> 8;
								blue += (data[src] & 0x000000ff);
								count++;
							}
						}
					}

				}

				if (count == 0) {
					this.data[mipY * this.intWidth + mipX] = 0;
				} else {
					// average the color of up to four texels
					red /= count;
					green /= count;
					blue /= count;
					// Source alpha is dropped; every output texel is fully opaque.
					this.data[mipY * this.intWidth + mipX] = 0xff000000
							+ (red << 16) + (green << 8) + blue;
				}
			}
		}

	}
}
