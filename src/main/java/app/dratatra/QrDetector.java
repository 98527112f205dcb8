/*
 * Finds a square bullseye of alternating black and white rings in a BitMatrix, reads the bits
 * around it and builds an AztecDetectorResult from a resampled grid. detect first locates a center
 * twice, using WhiteRectangleDetector or, if that fails, diagonal findBorderPoint walks. It then
 * traces rings outward with findBorderPoint and transitionScore, scales the ring corners with
 * adjustCorners, reads the four sides with readLine and error-corrects the header words. The
 * public fields pass results between these steps, so detect must set compact and layers before
 * dimension() runs, and each call to detect overwrites them.
 */
package app.dratatra;

import app.codec.galois.GaloisField;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import app.settings.actions.Dispatcher;
import app.ui.util.ExtraServiceListener;

import barcode.decode.QuietNotFoundException;
import barcode.decode.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.common.detector.WhiteRectangleDetector;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;

public final class QrDetector {
	public final BitMatrix image;
	public boolean compact;
	/**
	 * Count of rings accepted by detect; 5 means compact, 7 means full, and any other count fails.
	 */
	public int nbCenterLayers;
	/**
	 * Index of the matched formatPatterns entry; it also picks which adjusted corner starts the
	 * symbol's first side.
	 */
	public int rotation;
	/**
	 * Decoded from the corrected header: compact symbols give 1–4 layers and 1–64 data words, full
	 * ones 1–32 and 1–2048.
	 */
	public int layers;
	public int dataCount;
	// Orientation mark patterns, one per rotation.
	public static final int[] formatPatterns = {3808, 476, 2107, 1799};

	public QrDetector(BitMatrix image) {
		this.image = image;
	}

	/**
	 * Scales both diagonals, p[0]–p[2] and p[1]–p[3], by d/w about their own midpoints and keeps
	 * the input order. Example: w=7, d=10 gives factor 10/14; corners (0,0) and (7,7) have
	 * midpoint (3.5,3.5) and fdx = -5, giving (-1.5,-1.5) and (8.5,8.5), a diagonal 10/7 as long.
	 */
	public static ResultPoint[] adjustCorners(ResultPoint[] p, int w, int d) {
		ResultPoint[] result = new ResultPoint[4];
		float factor = d / (w * 2.0f);
		ResultPoint tl = p[0];
		float tlx = tl.x;
		ResultPoint br = p[2];
		float brx = br.x;
		float tly = tl.y;
		float bry = br.y;
		float cx = (tlx + brx) / 2.0f;
		float cy = (tly + bry) / 2.0f;
		float fdx = (tlx - brx) * factor;
		float fdy = (tly - bry) * factor;
		result[0] = new ResultPoint(cx + fdx, cy + fdy);
		ResultPoint newBR = new ResultPoint(cx - fdx, cy - fdy);
		ResultPoint tr = p[1];
		float trx = tr.x;
		ResultPoint bl = p[3];
		float blx = bl.x;
		float trY = tr.y;
		float blY = bl.y;
		float tcx = (trx + blx) / 2.0f;
		float tcy = (trY + blY) / 2.0f;
		float fdx2 = (trx - blx) * factor;
		float fdy2 = (trY - blY) * factor;
		result[1] = new ResultPoint(tcx + fdx2, tcy + fdy2);
		result[2] = newBR;
		result[3] = new ResultPoint(tcx - fdx2, tcy - fdy2);
		return result;
	}

	/** ZXing's WhiteRectangleDetector and AztecDetectorResult use ZXing's own point class. */
	static ResultPoint[] points(com.google.zxing.ResultPoint[] p) {
		ResultPoint[] result = new ResultPoint[p.length];
		for (int i = 0; i < p.length; i++) {
			result[i] = new ResultPoint(p[i].getX(), p[i].getY());
		}
		return result;
	}

	static com.google.zxing.ResultPoint[] zxingPoints(ResultPoint[] p) {
		com.google.zxing.ResultPoint[] result = new com.google.zxing.ResultPoint[p.length];
		for (int i = 0; i < p.length; i++) {
			result[i] = new com.google.zxing.ResultPoint(p[i].x, p[i].y);
		}
		return result;
	}

	public final AztecDetectorResult detect(boolean mirror) throws QuietNotFoundException {
		ResultPoint tl;
		ResultPoint tr;
		ResultPoint bl;
		ResultPoint br;
		BitMatrix image = this.image;
		try {
			WhiteRectangleDetector bullseye = new WhiteRectangleDetector(image);
			// Only the centroid of these corners is used, so the order in which
			// WhiteRectangleDetector returns them does not matter.
			ResultPoint[] corners = points(bullseye.detect());
			tl = corners[0];
			tr = corners[1];
			bl = corners[2];
			br = corners[3];
		} catch (com.google.zxing.NotFoundException e) {
			// Fallback: start 7 pixels diagonally off the image center and walk each diagonal
			// through white pixels (color false).
			int ci = image.getWidth() / 2;
			int cj = image.getHeight() / 2;
			tl = findBorderPoint(new ExtraServiceListener(ci + 7, cj - 7, 1), false, 1, -1).toResultPoint();
			tr = findBorderPoint(new ExtraServiceListener(ci + 7, cj + 7, 1), false, 1, 1).toResultPoint();
			bl = findBorderPoint(new ExtraServiceListener(ci - 7, cj + 7, 1), false, -1, 1).toResultPoint();
			br = findBorderPoint(new ExtraServiceListener(ci - 7, cj - 7, 1), false, -1, -1).toResultPoint();
		}
		int cx = MathUtils.round((tl.x + br.x + tr.x + bl.x) / 4.0f);
		int cy = MathUtils.round((tl.y + br.y + tr.y + bl.y) / 4.0f);
		ResultPoint tl2;
		ResultPoint tr2;
		ResultPoint bl2;
		ResultPoint br2;
		try {
			// A second pass starts from the first centroid with a 15-pixel box and refines the
			// point that ring tracing starts from.
			WhiteRectangleDetector bullseye = new WhiteRectangleDetector(image, 15, cx, cy);
			ResultPoint[] corners = points(bullseye.detect());
			tl2 = corners[0];
			tr2 = corners[1];
			bl2 = corners[2];
			br2 = corners[3];
		} catch (com.google.zxing.NotFoundException e) {
			tl2 = findBorderPoint(new ExtraServiceListener(cx + 7, cy - 7, 1), false, 1, -1).toResultPoint();
			tr2 = findBorderPoint(new ExtraServiceListener(cx + 7, cy + 7, 1), false, 1, 1).toResultPoint();
			bl2 = findBorderPoint(new ExtraServiceListener(cx - 7, cy + 7, 1), false, -1, 1).toResultPoint();
			br2 = findBorderPoint(new ExtraServiceListener(cx - 7, cy - 7, 1), false, -1, -1).toResultPoint();
		}
		int cx2 = MathUtils.round((tl2.x + br2.x + tr2.x + bl2.x) / 4.0f);
		int cy2 = MathUtils.round((tl2.y + br2.y + tr2.y + bl2.y) / 4.0f);
		ExtraServiceListener c = new ExtraServiceListener(cx2, cy2, 1);
		// Tracing alternates black (flag true) and white rings; p2, q, r and s hold the last
		// accepted corner in each diagonal direction.
		this.nbCenterLayers = 1;
		boolean flag = true;
		ExtraServiceListener p2 = c;
		ExtraServiceListener q = p2;
		ExtraServiceListener r = q;
		ExtraServiceListener s = r;
		while (this.nbCenterLayers < 9) {
			ExtraServiceListener p3 = findBorderPoint(p2, flag, 1, -1);
			ExtraServiceListener q2 = findBorderPoint(q, flag, 1, 1);
			ExtraServiceListener r2 = findBorderPoint(r, flag, -1, 1);
			ExtraServiceListener s2 = findBorderPoint(s, flag, -1, -1);
			if (this.nbCenterLayers > 2) {
				// From the third ring on, the new diagonal times n, divided by the previous
				// diagonal times n+2, must lie in 0.75–1.25. Example: n=3, previous 10 px and new
				// 16 px gives 48/50 = 0.96, which is kept; a new diagonal of 12 px gives 0.72 and
				// stops tracing.
				float d2 = MathUtils.distance(s2.x, s2.y, p3.x, p3.y) * this.nbCenterLayers;
				float d3 = MathUtils.distance(s.x, s.y, p2.x, p2.y) * (this.nbCenterLayers + 2);
				double d = d2 / d3;
				if (d < 0.75d || d > 1.25d) {
					break;
				}
				// Corners are pulled 3 pixels back toward the center so each side is sampled
				// inside the ring just found.
				ExtraServiceListener toDraw2 = new ExtraServiceListener(p3.x - 3, p3.y + 3, 1);
				ExtraServiceListener toDraw3 = new ExtraServiceListener(q2.x - 3, q2.y - 3, 1);
				ExtraServiceListener toDraw4 = new ExtraServiceListener(r2.x + 3, r2.y - 3, 1);
				ExtraServiceListener toDraw5 = new ExtraServiceListener(s2.x + 3, s2.y + 3, 1);
				// All four sides must score the same nonzero value, meaning one uniform color;
				// otherwise tracing ends at the previous ring.
				int steps = transitionScore(toDraw5, toDraw2);
				if (steps == 0) {
					break;
				}
				if (transitionScore(toDraw2, toDraw3) != steps || transitionScore(toDraw3, toDraw4) != steps || transitionScore(toDraw4, toDraw5) != steps) {
					break;
				}
			}
			flag = !flag;
			this.nbCenterLayers++;
			s = s2;
			r = r2;
			q = q2;
			p2 = p3;
		}
		int layers = this.nbCenterLayers;
		if (layers != 5 && layers != 7) {
			throw QuietNotFoundException.instance;
		}
		this.compact = layers == 5;
		ResultPoint tl3 = new ResultPoint(p2.x + 0.5f, p2.y - 0.5f);
		ResultPoint tr3 = new ResultPoint(q.x + 0.5f, q.y + 0.5f);
		ResultPoint bl3 = new ResultPoint(r.x - 0.5f, r.y + 0.5f);
		ResultPoint br3 = new ResultPoint(s.x - 0.5f, s.y - 0.5f);
		int layers2 = this.nbCenterLayers;
		// Scales the ring corners from 2n-3 to 2n modules (7 to 10 for compact, 11 to 14 for
		// full), onto the square that readLine samples.
		ResultPoint[] adjusted = adjustCorners(new ResultPoint[]{tl3, tr3, bl3, br3}, (layers2 * 2) - 3, layers2 * 2);
		// Swapping opposite corners reverses the cycle order, so every side is read in the
		// opposite direction.
		if (mirror) {
			ResultPoint tmp = adjusted[0];
			adjusted[0] = adjusted[2];
			adjusted[2] = tmp;
		}
		// readLine does no bounds checks, so all four corners must map to valid pixels first.
		if (!isInside(adjusted[0]) || !isInside(adjusted[1]) || !isInside(adjusted[2]) || !isInside(adjusted[3])) {
			throw QuietNotFoundException.instance;
		}
		int length = this.nbCenterLayers * 2;
		int[] sides = {readLine(adjusted[0], adjusted[1], length), readLine(adjusted[1], adjusted[2], length), readLine(adjusted[2], adjusted[3], length), readLine(adjusted[3], adjusted[0], length)};
		int compactFormat = 0;
		// Keeps three bits per side, its first two and its last, which gives 12 bits over four
		// sides.
		for (int l : sides) {
			compactFormat = ((l >> (length - 2)) << 1) + (l & 1) + (compactFormat << 3);
		}
		// Rotates the 12 bits right by one, so each 3-bit group holds the samples around one
		// corner: the last bit of one side, then the first two of the next.
		int compactFormat2 = ((compactFormat & 1) << 11) + (compactFormat >> 1);
		for (int i2 = 0; i2 < 4; i2++) {
			// The first pattern within Hamming distance 2 wins; if none matches, detection fails
			// after the loop.
			if (Integer.bitCount(formatPatterns[i2] ^ compactFormat2) <= 2) {
				this.rotation = i2;
				long resultBits = 0;
				for (int i3 = 0; i3 < 4; i3++) {
					int side = sides[(this.rotation + i3) % 4];
					// A compact side gives bits 1–7 (28 bits in all); a full side gives bits 7–11
					// and 1–5, skipping middle bit 6 (40 bits in all).
					if (this.compact) {
						resultBits = (resultBits << 7) + ((side >> 1) & 127);
					} else {
						resultBits = ((resultBits << 10) + ((side >> 2) & 0x3e0)) + ((side >> 1) & 31);
					}
				}
				int correctedNumBits;
				int numECCodewords;
				if (this.compact) {
					correctedNumBits = 2;
					numECCodewords = 5;
				} else {
					correctedNumBits = 4;
					numECCodewords = 6;
				}
				// Splits the bits into 4-bit words, filling the last word from the lowest bits:
				// 2+5 words for compact, 4+6 for full, exactly 28 or 40 bits.
				int[] data = new int[correctedNumBits + numECCodewords];
				int i4 = data.length - 1;
				while (i4 >= 0) {
					data[i4] = ((int) resultBits) & 15;
					i4--;
					resultBits >>= 4;
				}
				try {
					// data is read back afterward, so any correction decodeErrors makes is applied
					// to data in place; a ReedSolomonException ends detection.
					new Dispatcher(11, GaloisField.AZTEC_FIELD_16).decodeErrors(numECCodewords, data);
					// The leading words form 8 bits (2 for layers, 6 for the count) or 16 bits (5
					// and 11), and each field is stored minus one.
					int i5 = 0;
					for (int i6 = 0; i6 < correctedNumBits; i6++) {
						i5 = data[i6] + (i5 << 4);
					}
					if (this.compact) {
						this.layers = (i5 >> 6) + 1;
						this.dataCount = (i5 & 63) + 1;
					} else {
						this.layers = (i5 >> 11) + 1;
						this.dataCount = (i5 & 2047) + 1;
					}
					ResultPoint topLeft = adjusted[this.rotation % 4];
					ResultPoint topRight = adjusted[(this.rotation + 1) % 4];
					ResultPoint bottomRight = adjusted[(this.rotation + 2) % 4];
					ResultPoint bottomLeft = adjusted[(this.rotation + 3) % 4];
					int dimension = dimension();
					// The source square spans 2n modules centered in the grid and maps onto the
					// rotated corners, so the sampled grid covers the whole symbol.
					float mid = (dimension / 2.0f) - this.nbCenterLayers;
					float mid2 = (dimension / 2.0f) + this.nbCenterLayers;
					BitMatrix sampleGrid = GridSampler.getInstance().sampleGrid(image, dimension, dimension, PerspectiveTransform.quadrilateralToQuadrilateral(mid, mid, mid2, mid, mid2, mid2, mid, mid2, topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y));
					// The returned corners are the unrotated ones, scaled from 2n modules to the
					// full dimension.
					return new AztecDetectorResult(sampleGrid, zxingPoints(adjustCorners(adjusted, this.nbCenterLayers * 2, dimension())), this.compact, this.dataCount, this.layers);
				} catch (ReedSolomonException | com.google.zxing.NotFoundException e2) {
					throw QuietNotFoundException.instance;
				}
			}
		}
		throw QuietNotFoundException.instance;
	}

	/**
	 * Steps one pixel at a time along the line, counting samples that differ from the start pixel.
	 * Returns 1 for a mostly black line and -1 for a mostly white one (at most 10% or at least 90%
	 * differing), and 0 for a mixed line.
	 */
	public final int transitionScore(ExtraServiceListener from, ExtraServiceListener to) {
		float d = MathUtils.distance(from.x, from.y, to.x, to.y);
		float dx = (to.x - from.x) / d;
		float dy = (to.y - from.y) / d;
		float fx = from.x;
		float fy = from.y;
		boolean isBlack = this.image.get(from.x, from.y);
		int size = (int) Math.ceil(d);
		int transitions = 0;
		for (int i = 0; i < size; i++) {
			fx += dx;
			fy += dy;
			if (this.image.get(MathUtils.round(fx), MathUtils.round(fy)) != isBlack) {
				transitions++;
			}
		}
		float ratio = transitions / d;
		if (ratio > 0.1f && ratio < 0.9f) {
			return 0;
		}
		return (ratio <= 0.1f) == isBlack ? 1 : -1;
	}

	/**
	 * Side of the symbol in modules. Examples: 1 compact layer gives 15; a full symbol with 5
	 * layers gives 20+15+2 = 37, and with 12 layers 48+15+4 = 67.
	 */
	public final int dimension() {
		if (this.compact) {
			return (this.layers * 4) + 11;
		}
		if (this.layers <= 4) {
			return (this.layers * 4) + 15;
		}
		return (((((this.layers - 4) / 8) + 1) * 2) + (this.layers * 4)) + 15;
	}

	/**
	 * Walks diagonally while pixels match color, steps back to the last match, then slides along x
	 * and then along y while still on color, and returns the last matching pixel.
	 */
	public final ExtraServiceListener findBorderPoint(ExtraServiceListener point, boolean color, int dx, int dy) {
		int nextXStartCol = point.x + dx;
		int nextYStartCol = point.y;
		while (true) {
			nextYStartCol += dy;
			if (!isValid(nextXStartCol, nextYStartCol) || this.image.get(nextXStartCol, nextYStartCol) != color) {
				break;
			}
			nextXStartCol += dx;
		}
		int nextXStartCol2 = nextXStartCol - dx;
		int nextYStartCol2 = nextYStartCol - dy;
		while (isValid(nextXStartCol2, nextYStartCol2) && this.image.get(nextXStartCol2, nextYStartCol2) == color) {
			nextXStartCol2 += dx;
		}
		int nextXStartCol3 = nextXStartCol2 - dx;
		while (isValid(nextXStartCol3, nextYStartCol2) && this.image.get(nextXStartCol3, nextYStartCol2) == color) {
			nextYStartCol2 += dy;
		}
		return new ExtraServiceListener(nextXStartCol3, nextYStartCol2 - dy, 1);
	}

	/**
	 * Row 0 counts as outside, as do y values at or past the height and x values outside 0 to
	 * width-1.
	 */
	public final boolean isValid(int x, int y) {
		if (x < 0) {
			return false;
		}
		BitMatrix bitMatrix = this.image;
		return x < bitMatrix.getWidth() && y > 0 && y < bitMatrix.getHeight();
	}

	public final boolean isInside(ResultPoint p) {
		return isValid(MathUtils.round(p.x), MathUtils.round(p.y));
	}

	/**
	 * Samples size evenly spaced points from start toward end, excluding end itself, and stores
	 * the first sample as the highest bit.
	 */
	public final int readLine(ResultPoint start, ResultPoint end, int size) {
		float d = MathUtils.distance(start.x, start.y, end.x, end.y);
		float len = d / size;
		float dx = ((end.x - start.x) * len) / d;
		float dy = ((end.y - start.y) * len) / d;
		int result = 0;
		for (int i = 0; i < size; i++) {
			float f = i;
			int px = MathUtils.round(start.x + (f * dx));
			int py = MathUtils.round(start.y + (f * dy));
			if (this.image.get(px, py)) {
				result |= 1 << ((size - i) - 1);
			}
		}
		return result;
	}
}
