package cn.velvinor.iyd;

/** The font size presets of the local reader. */
public class FontSizeSettings {
	private static final float[] PRESETS = { 16f, 20f, 24f, 28f };
	private final ReaderActivity activity;

	public FontSizeSettings(ReaderActivity activity) {
		this.activity = activity;
	}

	/** Size of preset index (0..3); other indexes give the stored size. */
	public float loadSavedFontSize(int index) {
		return index >= 0 && index < PRESETS.length ? PRESETS[index] : FontSizeStore.getTextSize();
	}

	public void applySmallPreset() {
		apply(0);
	}

	public void applyMediumPreset() {
		apply(1);
	}

	public void applyLargePreset() {
		apply(2);
	}

	public void applyLargestPreset() {
		apply(3);
	}

	private void apply(int index) {
		FontSizeStore.saveFontSizeButton(index);
		FontSizeStore.setTextSize(PRESETS[index]);
		if (activity != null) {
			activity.updateLayoutMetrics();
		}
	}
}
