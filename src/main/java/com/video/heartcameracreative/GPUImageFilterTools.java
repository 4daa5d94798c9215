package com.video.heartcameracreative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the GPUImage filter of each filter button of the editor (it makes NONE's itself and only
 * compares against CARTOON2-4, BRIGHTNESS, BLEND_DISSOLVE and EXPOSURE), and FilterAdjuster maps a
 * strength value onto the filter's own parameter.
 * The editor swaps filters only when the new one is of another class, so every type that must be
 * selectable after another gets a class of its own (the I_* types, STRECHT).
 * Blend and lookup filters take a second image; these are generated here, no asset is read.
 */
public class GPUImageFilterTools {

	/**
	 * The constant names are also the thumbnail names: icon_effect/<name>.jpeg.
	 */
	public enum FilterType {
		NONE, STRECHT, OIL1, CARTOON1, CARTOON2, CARTOON3, CARTOON4, CONTRAST, GRAYSCALE, HUE,
		I_1977, I_AMARO, I_BRANNAN, I_INKWELL, I_LORDKELVIN, I_RISE, I_SIERRA, I_VALENCIA,
		LOOKUP_AMATORKA, MONOCHROME, PIXELATION, POSTERIZE, SATURATION, SEPIA, SHARPEN,
		SOBEL_EDGE_DETECTION, TONE_CURVE, VIGNETTE, WHITE_BALANCE, BLEND_ADD, BLEND_ALPHA,
		BLEND_COLOR, BLEND_COLOR_DODGE, BRIGHTNESS, BLEND_DISSOLVE, EXPOSURE
	}

	public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
		switch (type) {
		case STRECHT:
			return new StretchDistortionFilter();
		case OIL1:
			return new GPUImageKuwaharaFilter();
		case CARTOON1:
			return new GPUImageToonFilter();
		case CONTRAST:
			return new GPUImageContrastFilter(2.0f);
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case HUE:
			return new GPUImageHueFilter(90.0f);
		case I_1977:
			return lookup(new I1977Filter(), type);
		case I_AMARO:
			return lookup(new AmaroFilter(), type);
		case I_BRANNAN:
			return lookup(new BrannanFilter(), type);
		case I_INKWELL:
			return lookup(new InkwellFilter(), type);
		case I_LORDKELVIN:
			return lookup(new LordKelvinFilter(), type);
		case I_RISE:
			return lookup(new RiseFilter(), type);
		case I_SIERRA:
			return lookup(new SierraFilter(), type);
		case I_VALENCIA:
			return lookup(new ValenciaFilter(), type);
		case LOOKUP_AMATORKA:
			return lookup(new GPUImageLookupFilter(), type);
		case MONOCHROME:
			return new GPUImageMonochromeFilter(1.0f, new float[] { 0.6f, 0.45f, 0.3f, 1.0f });
		case PIXELATION:
			return new GPUImagePixelationFilter();
		case POSTERIZE:
			return new GPUImagePosterizeFilter();
		case SATURATION:
			return new GPUImageSaturationFilter(1.0f);
		case SEPIA:
			return new GPUImageSepiaFilter();
		case SHARPEN:
			GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
			sharpness.setSharpness(2.0f);
			return sharpness;
		case SOBEL_EDGE_DETECTION:
			return new GPUImageSobelEdgeDetection();
		case TONE_CURVE:
			GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
			toneCurve.setRgbCompositeControlPoints(new PointF[] { new PointF(0.0f, 0.0f),
					new PointF(0.25f, 0.18f), new PointF(0.5f, 0.5f),
					new PointF(0.75f, 0.84f), new PointF(1.0f, 1.0f) });
			return toneCurve;
		case VIGNETTE:
			return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
					new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
		case WHITE_BALANCE:
			return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
		case BLEND_ADD:
			return blend(new GPUImageAddBlendFilter());
		case BLEND_ALPHA:
			return blend(new GPUImageAlphaBlendFilter());
		case BLEND_COLOR:
			return blend(new GPUImageColorBlendFilter());
		case BLEND_COLOR_DODGE:
			return blend(new GPUImageColorDodgeBlendFilter());
		default:
			throw new IllegalStateException("No filter of that type!");
		}
	}

	/**
	 * Gives the blend filter its second image: a soft pink and orange glow, transparent at the edges.
	 */
	private static GPUImageFilter blend(GPUImageTwoInputFilter filter) {
		Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setShader(new RadialGradient(128, 128, 128, new int[] { 0xFFFF6F91, 0x80FFB35C,
				0x00000000 }, new float[] { 0.0f, 0.55f, 1.0f }, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, 256, 256, paint);
		filter.setBitmap(bitmap);
		return filter;
	}

	/**
	 * Gives the filter a 512x512 lookup table: 8x8 cells of 64x64, the cell number is the blue
	 * level, x in the cell the red level and y the green level; each entry holds the colour that
	 * mapColor makes of that input.
	 */
	private static GPUImageFilter lookup(GPUImageLookupFilter filter, FilterType type) {
		int[] pixels = new int[512 * 512];
		float[] out = new float[3];
		for (int y = 0; y < 512; y++) {
			for (int x = 0; x < 512; x++) {
				float r = (x % 64) / 63.0f;
				float g = (y % 64) / 63.0f;
				float b = ((y / 64) * 8 + x / 64) / 63.0f;
				mapColor(type, r, g, b, out);
				pixels[y * 512 + x] = 0xFF000000 | (toByte(out[0]) << 16)
						| (toByte(out[1]) << 8) | toByte(out[2]);
			}
		}
		filter.setBitmap(Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888));
		return filter;
	}

	/**
	 * The colour of each lookup type: lifted blacks (fade), lowered whites, per channel tints,
	 * contrast and saturation, in the manner of the photo app looks the types are named after.
	 */
	private static void mapColor(FilterType type, float r, float g, float b, float[] out) {
		float saturation = 1.0f;
		float contrast = 1.0f;
		switch (type) {
		case I_1977:
			r = 0.10f + 0.90f * r;
			g = 0.02f + 0.92f * g;
			b = 0.06f + 0.88f * b;
			contrast = 1.05f;
			break;
		case I_AMARO:
			r = 0.06f + 0.94f * (float) Math.pow(r, 0.85);
			g = 0.06f + 0.94f * (float) Math.pow(g, 0.85);
			b = 0.12f + 0.84f * (float) Math.pow(b, 0.85);
			saturation = 0.9f;
			break;
		case I_BRANNAN:
			r = 0.04f + 0.96f * r;
			g = 0.02f + 0.94f * g;
			b = 0.05f + 0.80f * b;
			saturation = 0.7f;
			contrast = 1.3f;
			break;
		case I_INKWELL:
			saturation = 0.0f;
			contrast = 1.25f;
			break;
		case I_LORDKELVIN:
			r = 0.15f + 0.85f * (float) Math.pow(r, 0.8);
			g = 0.05f + 0.85f * g;
			b = 0.05f + 0.55f * b;
			break;
		case I_RISE:
			r = 0.08f + 0.92f * (float) Math.pow(r, 0.9);
			g = 0.05f + 0.92f * (float) Math.pow(g, 0.92);
			b = 0.03f + 0.85f * b;
			saturation = 0.9f;
			break;
		case I_SIERRA:
			r = 0.03f + 0.97f * r;
			b = 0.95f * b;
			saturation = 0.85f;
			contrast = 0.8f;
			break;
		case I_VALENCIA:
			r = 0.08f + 0.92f * r;
			g = 0.05f + 0.88f * g;
			b = 0.10f + 0.75f * b;
			saturation = 0.9f;
			contrast = 1.08f;
			break;
		default:
			// LOOKUP_AMATORKA: warm and matte
			r = 0.05f + 0.93f * r;
			g = 0.03f + 0.90f * g;
			b = 0.06f + 0.80f * b;
			saturation = 0.85f;
			contrast = 1.1f;
			break;
		}
		float luminance = 0.299f * r + 0.587f * g + 0.114f * b;
		out[0] = (luminance + (r - luminance) * saturation - 0.5f) * contrast + 0.5f;
		out[1] = (luminance + (g - luminance) * saturation - 0.5f) * contrast + 0.5f;
		out[2] = (luminance + (b - luminance) * saturation - 0.5f) * contrast + 0.5f;
	}

	private static int toByte(float value) {
		return Math.round(Math.max(0.0f, Math.min(1.0f, value)) * 255.0f);
	}

	private static class I1977Filter extends GPUImageLookupFilter {
	}

	private static class AmaroFilter extends GPUImageLookupFilter {
	}

	private static class BrannanFilter extends GPUImageLookupFilter {
	}

	private static class InkwellFilter extends GPUImageLookupFilter {
	}

	private static class LordKelvinFilter extends GPUImageLookupFilter {
	}

	private static class RiseFilter extends GPUImageLookupFilter {
	}

	private static class SierraFilter extends GPUImageLookupFilter {
	}

	private static class ValenciaFilter extends GPUImageLookupFilter {
	}

	/**
	 * Stretches the middle of the picture outwards; the centre is fixed at the middle.
	 */
	private static class StretchDistortionFilter extends GPUImageFilter {
		static final String STRETCH_FRAGMENT_SHADER = ""
				+ "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main()\n"
				+ "{\n"
				+ "    highp vec2 normCoord = 2.0 * textureCoordinate - 1.0;\n"
				+ "    highp vec2 s = sign(normCoord);\n"
				+ "    normCoord = abs(normCoord);\n"
				+ "    normCoord = 0.5 * normCoord + 0.5 * smoothstep(0.25, 0.5, normCoord) * normCoord;\n"
				+ "    normCoord = s * normCoord;\n"
				+ "    gl_FragColor = texture2D(inputImageTexture, normCoord / 2.0 + 0.5);\n"
				+ "}";

		StretchDistortionFilter() {
			super(NO_FILTER_VERTEX_SHADER, STRETCH_FRAGMENT_SHADER);
		}
	}

	/**
	 * Sets the strength of the filter it was made with; percentage 0 and 100 are the ends of the
	 * filter's range. Filters without a strength (grayscale, tone curve, add/colour blends,
	 * stretch, oil, the plain filter) ignore it.
	 */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(final GPUImageFilter filter) {
			this.filter = filter;
		}

		public void adjust(final int percentage) {
			if (filter instanceof GPUImageSharpenFilter) {
				((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
			} else if (filter instanceof GPUImageSobelEdgeDetection) {
				((GPUImageSobelEdgeDetection) filter).setLineSize(range(percentage, 0.0f, 5.0f));
			} else if (filter instanceof GPUImageToonFilter) {
				// a higher value gives fewer colour levels, that is a stronger cartoon
				((GPUImageToonFilter) filter).setQuantizationLevels(range(percentage, 20.0f, 4.0f));
			} else if (filter instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
			} else if (filter instanceof GPUImageSaturationFilter) {
				((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
			} else if (filter instanceof GPUImageHueFilter) {
				((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
			} else if (filter instanceof GPUImagePixelationFilter) {
				((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 100.0f));
			} else if (filter instanceof GPUImagePosterizeFilter) {
				((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1.0f, 50.0f));
			} else if (filter instanceof GPUImageColorMatrixFilter) {
				// sepia
				((GPUImageColorMatrixFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
			} else if (filter instanceof GPUImageMonochromeFilter) {
				((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
			} else if (filter instanceof GPUImageLookupFilter) {
				// amatorka and the I_* looks
				((GPUImageLookupFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
			} else if (filter instanceof GPUImageWhiteBalanceFilter) {
				((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000.0f, 8000.0f));
			} else if (filter instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
			} else if (filter instanceof GPUImageMixBlendFilter) {
				// alpha blend
				((GPUImageMixBlendFilter) filter).setMix(range(percentage, 0.0f, 1.0f));
			}
		}

		private float range(final int percentage, final float start, final float end) {
			return (end - start) * percentage / 100.0f + start;
		}
	}
}
