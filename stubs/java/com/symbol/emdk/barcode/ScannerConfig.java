package com.symbol.emdk.barcode;

/**
 * Stand-in for the Zebra EMDK scanner configuration (not served): the decoder switches
 * SymbolBarcode sets.
 */
public class ScannerConfig {

	public enum SkipOnUnSupported {
		NONE
	}

	public static class Decoder {
		public boolean enabled;
	}

	public static class Code128 extends Decoder {
		public boolean enableEan128;
		public boolean enableIsbt128;
	}

	public static class UpcEanParams {
		public boolean booklandCode;
	}

	public static class DecoderParams {
		public final Decoder australianPostal = new Decoder(), aztec = new Decoder(),
				canadianPostal = new Decoder(), chinese2of5 = new Decoder(), codaBar = new Decoder(),
				code11 = new Decoder(), code39 = new Decoder(), code93 = new Decoder(),
				compositeAB = new Decoder(), compositeC = new Decoder(), d2of5 = new Decoder(),
				dataMatrix = new Decoder(), dutchPostal = new Decoder(), ean13 = new Decoder(),
				ean8 = new Decoder(), gs1Databar = new Decoder(), gs1DatabarExp = new Decoder(),
				gs1DatabarLim = new Decoder(), hanXin = new Decoder(), i2of5 = new Decoder(),
				japanesePostal = new Decoder(), korean3of5 = new Decoder(), matrix2of5 = new Decoder(),
				mailMark = new Decoder(), maxiCode = new Decoder(), microPDF = new Decoder(),
				microQR = new Decoder(), msi = new Decoder(), pdf417 = new Decoder(), qrCode = new Decoder(),
				signature = new Decoder(), tlc39 = new Decoder(), triOptic39 = new Decoder(),
				ukPostal = new Decoder(), upca = new Decoder(), upce0 = new Decoder(), upce1 = new Decoder(),
				us4State = new Decoder(), us4StateFics = new Decoder(), usPlanet = new Decoder(),
				usPostNet = new Decoder(), webCode = new Decoder();
		public final Code128 code128 = new Code128();
		public final UpcEanParams upcEanParams = new UpcEanParams();
	}

	public SkipOnUnSupported skipOnUnsupported;
	public final DecoderParams decoderParams = new DecoderParams();
}
