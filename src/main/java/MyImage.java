/*
 * Holds a picture as packed ARGB pixels taken from an AWT Image, along with placement values
 * (scale, tx, ty, rotate) and a chain of smaller copies built by makeMipmaps. draw renders it
 * through a 3x3 column-major matrix into a screen pixel array. It picks a mipmap level by how much
 * the picture is shrunk and writes only pixels that still hold the mask colour. imageCoversScreen
 * tests whether such a transform fills the screen, and blurEdges fades this picture's border into
 * another MyImage it sits on. In every transform the longer image side spans one unit, centred on
 * the origin. setImage must succeed before makeMipmaps, draw or blurEdges, since they read width,
 * height and data.
 */
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

public class MyImage implements ImageObserver {
	public int width;
	public int height;
	/**
	 * Row-major pixels at index y*width+x, as delivered by PixelGrabber with scan size width; null
	 * until setImage succeeds.
	 */
	public int data[];
	public String url ;
	public float scale;
	/**
	 * Placement read by blurEdges to rebuild this image's own matrix; setTransform writes them.
	 */
	public float tx,ty,rotate;
	public Matrix3f totalMat=new Matrix3f();
	public int numMipmaps;
	/**
	 * Level 0 is built from data and each later level from the one before it; stays null if
	 * makeMipmaps finds no levels or is never called.
	 */
	public Mipmap mipmaps[] ;

	public MyImage() {
		width=0;
		height=0;
		data=null;
		url="";
		scale=1.0f;
		tx=0.0f;
		ty=0.0f;
		rotate=0.0f;
		numMipmaps=0;
		mipmaps=null;
	}
	public MyImage(Image img) {
		setImage(img);
	}
	public void setTransform(float scale, float tx, float ty, float rotate) {
		this.scale=scale;
		this.tx=tx;
		this.ty=ty;
		this.rotate=rotate;
	}
	public boolean setImage(Image img) {
		int w=img.getWidth(this);
		int h=img.getHeight(this);
		// getWidth/getHeight return -1 while the size is not yet known; the image is then left
		// unchanged, as it is when grabbing the pixels fails.
		if (w == -1 || h == -1) return false;
		// The buffer holds exactly w*h pixels, and the grab uses offset 0 and scan size w, so rows
		// pack without gaps.
		int d[]=new int[w*h];
		PixelGrabber pg=new PixelGrabber(img.getSource(),0,0,w,h,d,0,w);
		try {
			// grabPixels waits for all pixels and returns false if the grab was aborted or failed;
			// an interrupt ends in the catch.
			if (!pg.grabPixels()) return false;
		} catch(Exception e) { 
			return false;
		}
		width=w;
		height=h;
		data=d;
		return true;
	}
	//vytvori nekolik "mipmap" obrazku (= rada obrazku s klesajicim rozlisenim) pouzivanych pri kresleni zmenseneho obrazku
	public void makeMipmaps() {
		// The level count is floor(log2 of the longer side): 640x480 gives 9 levels, while a
		// longer side of 1 gives 0 and no array is made.
		if (width > height) numMipmaps=(int)(Math.log(width)/Math.log(2.0)); 
		else numMipmaps=(int)(Math.log(height)/Math.log(2.0)); 
		if (numMipmaps > 0) {
			mipmaps=new Mipmap[numMipmaps];
			mipmaps[0]=new Mipmap(data,width,height,width,height,1.0f);
			for(int i=1;i<numMipmaps;i++) {
				mipmaps[i]=new Mipmap(mipmaps[i-1].data,mipmaps[i-1].width,mipmaps[i-1].height,
				mipmaps[i-1].intWidth,mipmaps[i-1].intHeight,mipmaps[i-1].scale);
			}
		}
	}
	//vzdalenost pixelu x,y od nejblizsiho okraje obrazku
	public int getBorderDistance(int x, int y) {
		// Left and top distances are x and y, but right and bottom are width-x and height-y, so
		// the first column gives 0 and the last gives 1. Example in 100x50: (95,10) gives
		// min(95,10,5,40)=5.
		int min=x;
		if (y < min) min=y;
		if (width-x < min) min=width-x;
		if (height-y < min) min=height-y;
		return min;
	}
	//smicha pixely u okraju tohoto obrazku s obrazkem img, na ktery je tento obrazek umisten
	public void blurEdges(MyImage img) {
		int pixel;
		float border;
		float dstx;
		float dsty;
		float imgxscale=1.0f,imgyscale=1.0f;
		float imgsize; //delsi strana obrazku img
		float blurwidth;
		if (width < height) border=width;
		else border=height;
		// Example: a 200x100 image blends a band 10 pixels wide.
		blurwidth=(float)(border*0.1); //urci, jak velky kus okraje ma byt smichan
		Matrix3f imgmat=new Matrix3f(); //vytvori matici pro obrazek
		imgmat.loadIdentity();
		imgmat.translatef(this.tx,this.ty);
		imgmat.scalef(this.scale);
		imgmat.rotatef(this.rotate);
		
		if (this.width > this.height) imgyscale=(float)this.height/this.width;
		else imgxscale=(float)this.width/this.height;

		if (img.height > img.width) imgsize=img.height;
		else imgsize=img.width;
		
		for(int y=0;y<this.height;y++) {
			float blurfactor=0.0f;
			for(int x=0;x<this.width;x++) {
				border=getBorderDistance(x,y);
				if (border < blurwidth) {
					blurfactor=(border/blurwidth);
					
					// Normalised coordinates centred on 0 with the longer side spanning 1; y
					// counts upward because the row written is height-y-1.
					float xsrc=(x*1.0f/this.width)*imgxscale-imgxscale/2f;
					float ysrc=(y*1.0f/this.height)*imgyscale-imgyscale/2f;

					// Column-major product with the point (xsrc,ysrc,1); entries 6 and 7 carry the
					// translation.
					float x1=(imgmat.data[0]*xsrc+imgmat.data[3]*ysrc+imgmat.data[6]);
					float y1=(imgmat.data[1]*xsrc+imgmat.data[4]*ysrc+imgmat.data[7]);
					
					// Local units become img pixels via img's longer side, measured from its
					// centre; the flip turns upward y into row order.
					dstx=x1*imgsize+img.width/2.0f;
					dsty=y1*imgsize+img.height/2.0f;
					dsty=img.height-dsty-1.0f;
					
					// The strict upper bounds keep the x+1 and y+1 neighbours that bilinear reads
					// inside img.
					if (!(dstx >= 0.0f && (int)dstx < img.width-1 && dsty >= 0.0f && (int)dsty < img.height-1)) continue;
					pixel=img.bilinear(dstx,dsty);
					// blurfactor is 0 on the edge, giving img's pixel, and reaches 1 at blurwidth,
					// giving this image's own pixel.
					data[(height-y-1)*width+x]=blend(pixel,data[(height-y-1)*width+x],blurfactor);
				}
			}
		}
	}

    /**
     * Returning true tells AWT that more updates are wanted; nothing is stored, so setImage
     * returns false until the size is known.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y,
                                int width, int height) {
        return true;
    }
	/**
	 * Computes C = B·D for 3x3 matrices stored column-major (row r, column c at index c*3+r). C is
	 * written while B and D are still read, so it must be a separate array from both.
	 */
	public void multMat(float[] C,float[] B,float[] D) {
		C[0]=B[0]*D[0]+B[3]*D[1]+B[6]*D[2];
		C[3]=B[0]*D[3]+B[3]*D[4]+B[6]*D[5];
		C[6]=B[0]*D[6]+B[3]*D[7]+B[6]*D[8];
		C[1]=B[1]*D[0]+B[4]*D[1]+B[7]*D[2];
		C[4]=B[1]*D[3]+B[4]*D[4]+B[7]*D[5];
		C[7]=B[1]*D[6]+B[4]*D[7]+B[7]*D[8];
		C[2]=B[2]*D[0]+B[5]*D[1]+B[8]*D[2];
		C[5]=B[2]*D[3]+B[5]*D[4]+B[8]*D[5];
		C[8]=B[2]*D[6]+B[5]*D[7]+B[8]*D[8];
	}
	//linearni smichani dvou pixelu v RGB
	public int blend(int pixel1, int pixel2, float blend) {
		int r,g,b,r1,g1,b1,r2,g2,b2;
		r1=(pixel1 & 0x00ff0000) >> 16;
		g1=(pixel1 & 0x0000ff00) >> 8;
		b1=pixel1 & 0x000000ff;
		r2=(pixel2 & 0x00ff0000) >> 16;
		g2=(pixel2 & 0x0000ff00) >> 8;
		b2=pixel2 & 0x000000ff;
		r=(int)(r1*(1.0f-blend)+r2*blend);
		g=(int)(g1*(1.0f-blend)+g2*blend);
		b=(int)(b1*(1.0f-blend)+b2*blend);
		return 0xff000000+(r << 16)+(g << 8)+b;
	}
	//bilinearni filtrovani pro interpolaci pixelu tohoto obrazku
	public int bilinear(float x, float y) {
		int offs=0,pix1,pix2,pix3,pix4;
        int ix = (int)x;
        int iy = (int)y;
        float dx = x-(float)Math.floor(x);
        float dy = y - (float)Math.floor(y);
		offs=iy*width+ix;
		pix1=data[offs];
		pix2=data[offs+width];
		pix3=data[offs+1];
		pix4=data[offs+width+1];
		int p= 0xff000000 + ((int)((((pix1 & (int)0x00ff0000) >> 16)*(1.0f-dy)+((pix2 & (int)0x00ff0000) >> 16)*dy)*(1.0f-dx)+
					 			  (((pix3 & (int)0x00ff0000) >> 16)*(1.0f-dy)+((pix4 & (int)0x00ff0000) >> 16)*dy)*dx) << 16)
			 				  + ((int)((((pix1 & (int)0x0000ff00) >> 8)*(1.0f-dy)+((pix2 & (int)0x0000ff00) >> 8)*dy)*(1.0f-dx)+
				   (((pix3 & (int)0x0000ff00) >> 8)*(1.0f-dy)+((pix4 & (int)0x0000ff00) >> 8)*dy)*dx)  << 8)
					         + (int)(((pix1 & (int)0x000000ff)*(1.0f-dy)+(pix2 & (int)0x000000ff)*dy)*(1.0f-dx)+
								   ((pix3 & (int)0x000000ff)*(1.0f-dy)+(pix4 & (int)0x000000ff)*dy)*dx);
		return p;
	}
	//bilinearni interpolace pro jakakoli data
	public int bilinear(float x,float y,int data[],int width,int height) {
		int ix = (int)x, iy = (int)y; //rozdeleni x,y na celociselne casti ulozene v ix,iy a desetinna cast je ulozena v dx,dy 
        float dx = x-ix, dy = y-iy;
		float a=1.f-dx,b=1.0f-dy;
		int offs=iy*width+ix,c1,c2,c3,c4;
		c1=data[offs];c2=data[offs+width];c3=data[offs+1];c4=data[offs+width+1];
		return 0xff000000 | (int)((a*((c1 & 0x00ff0000)*b+(c2 & 0x00ff0000)*dy)+dx*((c3 & 0x00ff0000)*b+(c4 & 0x00ff0000)*dy))) & 0x00ff0000 |
					 		 (int)((a*((c1 & 0x0000ff00)*b+(c2 & 0x0000ff00)*dy)+dx*((c3 & 0x0000ff00)*b+(c4 & 0x0000ff00)*dy))) & 0x0000ff00 |
					 		 (int)((a*((c1 & 0x000000ff)*b+(c2 & 0x000000ff)*dy)+dx*((c3 & 0x000000ff)*b+(c4 & 0x000000ff)*dy)));
	}

	//bilinearni interpolace s celociselnymi operacemi; vahy jsou v sestnactinach (16 je mocnina dvou, takze
	//staci posuny misto deleni)
	public int bilinearInt(float x, float y,int data[],int width,int height) {
		int offs=0,pix1,pix2,pix3,pix4;
        int ix = (int)x;
        int iy = (int)y;
        // Fractions are truncated to sixteenths: x=3.3 gives dx=4 and a=12.
        int dx = (int)(16.0f * (x-ix));
        int dy = (int)(16.0f * (y-iy));
        int a = 16-dx;
        int b = 16-dy;

		offs=iy*width+ix;
		pix1=data[offs];
		pix2=data[offs+width];
		pix3=data[offs+1];
		pix4=data[offs+width+1];
		// The four weights a*b, dy*a, b*dx and dy*dx sum to 256, so each channel lands 8 bits
		// above its field; the masks keep that byte and the shift by 8 moves it back.
		int p = 0xff000000 | 
			   (((((pix1 & (int)0x00ff0000)*b+(pix2 & (int)0x00ff0000)*dy)*a+
			      ((pix3 & (int)0x00ff0000)*b+(pix4 & (int)0x00ff0000)*dy)*dx) & (int)0xff000000) |
				
			   (((((pix1 & (int)0x0000ff00)*b+(pix2 & (int)0x0000ff00)*dy)*a+
			      ((pix3 & (int)0x0000ff00)*b+(pix4 & (int)0x0000ff00)*dy)*dx) & (int)0x00ff0000) |
				
			   (((((pix1 & (int)0x000000ff)*b+(pix2 & (int)0x000000ff)*dy)*a+
			      ((pix3 & (int)0x000000ff)*b+(pix4 & (int)0x000000ff)*dy)*dx) & (int)0x0000ff00))))
				  >> 8;
		return p;
	}
	//vykresli obrazek transformovany matici aMat do pole pixelu pix. Kresli jen na pixely s maskovaci barvou,
	//pouziva bilinearni filtrovani a podle zmenseni vybere vhodnou mipmapu.
	public void draw(int[] pix, int width, int height,Matrix3f aMat) {
		float xscale=1.0f,yscale=1.0f;
		int dstx,dsty;
		if (this.width > this.height) yscale=(float)this.height/this.width;
		else xscale=(float)this.width/this.height;

		float xz,yz,x,y,zx,zy,xc,yc;
		float xa,ya,xb,yb;
		// Corners of the centred image mapped by aMat: (x,y) is (-xs/2,+ys/2), (zx,zy) is
		// (+xs/2,+ys/2) and (xz,yz) is (-xs/2,-ys/2).
		x=(float)(-xscale/2.0f*aMat.data[0]+yscale/2.0f*aMat.data[3]+aMat.data[6]);
		y=(float)(-xscale/2.0f*aMat.data[1]+yscale/2.0f*aMat.data[4]+aMat.data[7]);
		zx=(float)(xscale/2.0f*aMat.data[0]+yscale/2.0f*aMat.data[3]+aMat.data[6]);
		zy=(float)(xscale/2.0f*aMat.data[1]+yscale/2.0f*aMat.data[4]+aMat.data[7]);
		xz=(float)(-xscale/2.0f*aMat.data[0]-yscale/2.0f*aMat.data[3]+aMat.data[6]);
		yz=(float)(-xscale/2.0f*aMat.data[1]-yscale/2.0f*aMat.data[4]+aMat.data[7]);
		//hranove vektory obrazku na obrazovce
		xa=zx-x;
		ya=zy-y;
		xb=xz-x;
		yb=yz-y;

		float l1;
		// l1 is the on-screen length, in pixels, of the edge along the image's x axis.
		l1=(float)Math.sqrt(xa*xa+ya*ya);

		int level; //ktera mipmap?
		float w=this.width,h=this.height;
		int iw=this.width;
		float stepu=this.width, stepv=this.height;
		int data[]=this.data;
		int scrScanLine;
		// A shrink under 2x, or no mipmaps, uses full resolution. Otherwise level =
		// floor(log2(width/l1))-1, clamped: a 1024-wide image drawn 100 pixels wide gives
		// log2(10.24)=3.36, so level 2.
		if (this.width/l1 < 2.0f || numMipmaps == 0) {
			level=0;
		} else {
			level=(int)(Math.log((float)(this.width*1.0f/l1))/Math.log(2.0f)) - 1;
			if (level < 0) level=0;
			if (level >= numMipmaps) level=numMipmaps-1;
			stepu=mipmaps[level].width;
			stepv=mipmaps[level].height;
			w=mipmaps[level].width;
			h=mipmaps[level].height;
			// Rows of the level's data are indexed with intWidth, while w and h bound the
			// sampling.
			iw=mipmaps[level].intWidth;
			data=mipmaps[level].data;
		}
		// Inverse mapping by projection: a screen offset d gives u = stepu*(d·a)/|a|² and v =
		// stepv*(d·b)/|b|². This is exact when edges a and b are perpendicular, as under rotation
		// and uniform scale. u2,v2 are the change per screen column and u3,v3 the change per row.
		float u2 = (float)(stepu*(float)(xa)/((xa)*(xa)+(ya)*(ya)));
		float v2 = (float)(stepv*(float)(xb)/((xb)*(xb)+(yb)*(yb)));
		float u3 = (float)(stepu*(float)(ya)/((xa)*(xa)+(ya)*(ya)));
		float v3 = (float)(stepv*(float)(yb)/((xb)*(xb)+(yb)*(yb)));
		float u,v;
		// The bounding box spans the four transformed corners, truncated to ints and then clamped
		// to the screen.
		int minx=(int)(x);
		int maxx=(int)(x);
		int miny=(int)(y);
		int maxy=(int)(y);
		
		dstx=(int)(aMat.data[0]*xscale/2.0f+aMat.data[3]*-yscale/2.0f+aMat.data[6]);
		dsty=(int)(aMat.data[1]*xscale/2.0f+aMat.data[4]*-yscale/2.0f+aMat.data[7]);
		if (dstx < minx) minx=dstx;
		if (dsty < miny) miny=dsty;		
		if (dstx > maxx) maxx=dstx;		
		if (dsty > maxy) maxy=dsty;
		//
		dstx=(int)(aMat.data[0]*-xscale/2.0f+aMat.data[3]*-yscale/2.0f+aMat.data[6]);
		dsty=(int)(aMat.data[1]*-xscale/2.0f+aMat.data[4]*-yscale/2.0f+aMat.data[7]);
		if (dstx < minx) minx=dstx;
		if (dsty < miny) miny=dsty;		
		if (dstx > maxx) maxx=dstx;		
		if (dsty > maxy) maxy=dsty;
		//
		dstx=(int)(aMat.data[0]*xscale/2.0f+aMat.data[3]*yscale/2.0f+aMat.data[6]);
		dsty=(int)(aMat.data[1]*xscale/2.0f+aMat.data[4]*yscale/2.0f+aMat.data[7]);
		if (dstx < minx) minx=dstx;
		if (dsty < miny) miny=dsty;		
		if (dstx > maxx) maxx=dstx;		
		if (dsty > maxy) maxy=dsty;
		//
		if (minx < 0) minx=0;
		if (miny < 0) miny=0;
		if (maxx >= width) maxx=width-1;
		if (maxy >= height) maxy=height-1;
		xc=x; //poloha rohu obrazku na obrazovce
		yc=y;
		// Texture coordinates at (minx,miny); the loops then advance them by addition instead of
		// projecting each pixel again.
		x=(minx-xc)*u2+(miny-yc)*u3;
		y=(minx-xc)*v2+(miny-yc)*v3;
		
		for(int y0=miny;y0 <=maxy;y0++) {
			scrScanLine=width*y0+minx;
			u=x;v=y;
			for(int x0=minx;x0 <= maxx;x0++) {
				if (pix[scrScanLine++] == 0xff010101) { //barva 0xff010101 je pouzita jako maskovaci barva
					// The strict upper bounds keep the +1 neighbours inside the chosen level.
					if (u >= 0.0f && u < w-1.0f && v >= 0.0f && v < h-1.0f) {
						int offs=0,pix1,pix2,pix3,pix4;
				        int ix = (int)u;
				        int iy = (int)v;
				        int dx = (int)(16.0f * (u-ix));
				        int dy = (int)(16.0f * (v-iy));
				        int a = 16-dx;
				        int b = 16-dy;

						offs=iy*iw+ix;
						pix1=data[offs];
						pix2=data[offs+iw];
						pix3=data[offs+1];
						pix4=data[offs+iw+1];
						// Red and blue are interpolated together under mask 0x00ff00ff. Because
						// the weights sum to 256, blue moves into bits 8-15 and red into 24-31
						// without meeting (255*256 < 65536). The mask 0xff00ff00 drops the
						// fractional bits and the shift by 8 returns both; green goes separately
						// through bits 16-23.
						pix[y0*width+x0] = 0xff000000 | 
					   		(((((pix1 & (int)0x00ff00ff)*b+(pix2 & (int)0x00ff00ff)*dy)*a+
					      	   ((pix3 & (int)0x00ff00ff)*b+(pix4 & (int)0x00ff00ff)*dy)*dx) & (int)0xff00ff00) |
							
				   			(((((pix1 & (int)0x0000ff00)*b+(pix2 & (int)0x0000ff00)*dy)*a+
				      	   	   ((pix3 & (int)0x0000ff00)*b+(pix4 & (int)0x0000ff00)*dy)*dx) & (int)0x00ff0000)))
							  >> 8;
					}
				}
				// The step happens for every screen pixel, masked or not, so u and v stay in line
				// with x0.
				u+=u2;
				v+=v2;
			}
			x+=u3;
			y+=v3;
		}
	}
	//pokryva obrazek po transformaci matici m celou obrazovku velikosti width x height?
	public boolean imageCoversScreen(float width, float height,Matrix3f m) {
		// The width and height parameters are the screen size; this.width and this.height only set
		// the aspect.
		float xscale=1.0f,yscale=1.0f;
		Matrix3f inv=new Matrix3f();
		// A singular matrix flattens the image, so it cannot cover the screen.
		if (!Matrix3f.inverse(inv,m)) return false;
		if (this.width > this.height) yscale=(float)this.height/this.width;
		else xscale=(float)this.width/this.height;
		// Each screen corner is mapped back into image space and must lie in the centred rectangle
		// ±xs/2 by ±ys/2. An affine map keeps edges straight, so four corners inside mean the
		// whole screen is inside.
		float x1=inv.data[0]*0.0f+inv.data[3]*0.0f+inv.data[6];
		float y1=inv.data[1]*0.0f+inv.data[4]*0.0f+inv.data[7];
		if (x1 < -xscale/2.0f || x1 > xscale/2.0f || y1 < -yscale/2.0f || y1 > yscale/2.0f) return false;
		float x2=inv.data[0]*width+inv.data[3]*0.0f+inv.data[6];
		float y2=inv.data[1]*width+inv.data[4]*0.0f+inv.data[7];
		if (x2 < -xscale/2.0f || x2 > xscale/2.0f || y2 < -yscale/2.0f || y2 > yscale/2.0f) return false;
		float x3=inv.data[0]*0.0f+inv.data[3]*height+inv.data[6];
		float y3=inv.data[1]*0.0f+inv.data[4]*height+inv.data[7];
		if (x3 < -xscale/2.0f || x3 > xscale/2.0f || y3 < -yscale/2.0f || y3 > yscale/2.0f) return false;
		float x4=inv.data[0]*width+inv.data[3]*height+inv.data[6];
		float y4=inv.data[1]*width+inv.data[4]*height+inv.data[7];
		if (x4 < -xscale/2.0f || x4> xscale/2.0f || y4 < -yscale/2.0f || y4> yscale/2.0f) return false;
		return true;
	}
}
