/*
 * Shows a header and a generated barcode image, both driven by the activity configuration. Both
 * texts are translated and filled in with trip, stop and order data through TemplateEngine. The
 * barcode text is encoded with ZXing's MultiFormatWriter in the format GetBarcodeFormat picks,
 * optionally rotated by RotateBitmap, and shown with a fit or centred scale type. The fragment
 * stores no registration data, so its restore, save and cancel hooks do nothing.
 */
package com.evvidor.flink.fragment.registrations;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.utils.TemplateEngine;

public class ShowBarcodeFragment extends BaseRegistrationFragment {
	
	private AQuery aq;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_reg_showbarcode, container, false);
		aq = new AQuery(getActivity(), containerView);
		
		return containerView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		OctivityAdditionalInfoDTO activityAdditionalInfo = getOctivityAdditionalInfo();

		if (activityAdditionalInfo.showBarcodeData.header != null) {
			String headerText = TemplateEngine.resolve(TranslationsDAO.getTranslationSpanned(activityAdditionalInfo.showBarcodeData.header), getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()).toString();

			aq.id(R.id.textDataHeaderTextView).text(headerText);
			aq.id(R.id.textDataHeaderTextView).visible();
		} else {
			aq.id(R.id.textDataHeaderTextView).gone();
		}

		if (activityAdditionalInfo.showBarcodeData.barcode != null) {

			String barcodeValue;
			Bitmap bitmap;

			try {
				barcodeValue = TemplateEngine.resolve(TranslationsDAO.getTranslationSpanned(activityAdditionalInfo.showBarcodeData.barcode), getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()).toString();
				MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

				// Requested sizes below 10 are raised to 10, so a configured width of 0 encodes at
				// 10.
				int barcodeWidth = activityAdditionalInfo.showBarcodeData.barcodeWidth >= 10 ? activityAdditionalInfo.showBarcodeData.barcodeWidth : 10;
				int barcodeHeight = activityAdditionalInfo.showBarcodeData.barcodeHeight >= 10 ? activityAdditionalInfo.showBarcodeData.barcodeHeight : 10;

				// When encoding fails, for example on text the chosen format cannot hold, the
				// catches below leave the image view as the layout defines it instead of making it
				// visible.
				BitMatrix bitMatrix = multiFormatWriter.encode(barcodeValue, GetBarcodeFormat(activityAdditionalInfo.showBarcodeData.barcodetype), barcodeWidth, barcodeHeight);
				BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
				bitmap = barcodeEncoder.createBitmap(bitMatrix);

				// ROTATE
				if (activityAdditionalInfo.showBarcodeData.rotate_90) {
					// A 90 degree turn swaps the bitmap's dimensions, so a 300x100 code becomes
					// 100x300.
					bitmap = RotateBitmap(bitmap, 90);
				}

				// SCALE TO FIT
				if (activityAdditionalInfo.showBarcodeData.fit_to_window) {
					aq.id(R.id.barcodeImageView).getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				else {
					aq.id(R.id.barcodeImageView).getImageView().setScaleType(ImageView.ScaleType.CENTER);
				}

				aq.id(R.id.barcodeImageView).getImageView().setImageBitmap(bitmap);
				aq.id(R.id.barcodeImageView).visible();
			} catch (WriterException e) {
			} catch (IllegalArgumentException e) {
			}

		} else {
			aq.id(R.id.barcodeImageView).gone();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void restoreRegistrationData() {
	}
	
	@Override
	public void saveRegistrationData() {
	}
	
	@Override
	public void cancelRegistrationData() {
	}

	/**
	 * Builds a new bitmap by applying a rotation matrix to the whole source bitmap, with filtering
	 * on.
	 */
	public static Bitmap RotateBitmap(Bitmap in_bm, float angle) {
		Bitmap bmOut;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		bmOut = Bitmap.createBitmap(in_bm, 0, 0, in_bm.getWidth(), in_bm.getHeight(), matrix, true);
		return bmOut;
	}

	/**
	 * Names must match exactly and case-sensitively. Any name not listed, such as "EAN13", gives
	 * QR_CODE, the same as "qr".
	 */
	public static BarcodeFormat GetBarcodeFormat(String in_s)
	{
		BarcodeFormat res = BarcodeFormat.QR_CODE;
		if(in_s.equals("aztec")) {
			res = BarcodeFormat.AZTEC;
		}
		else {
			if (in_s.equals("code128")) {
				res = BarcodeFormat.CODE_128;
			}
			else {
				if (in_s.equals("codabar")) {
					res = BarcodeFormat.CODABAR;
				}
				else {
					if (in_s.equals("code39")) {
						res = BarcodeFormat.CODE_39;
					}
					else {
						if (in_s.equals("code93")) {
							res = BarcodeFormat.CODE_93;
						}
						else {
							if (in_s.equals("matrix")) {
								res = BarcodeFormat.DATA_MATRIX;
							}
							else {
								if (in_s.equals("ean8")) {
									res = BarcodeFormat.EAN_8;
								}
								else {
									if (in_s.equals("ean13")) {
										res = BarcodeFormat.EAN_13;
									}
									else {
										if (in_s.equals("itf")) {
											res = BarcodeFormat.ITF;
										}
										else {
											if (in_s.equals("maxicode")) {
												res = BarcodeFormat.MAXICODE;
											}
											else {
												if (in_s.equals("pdf417")) {
													res = BarcodeFormat.PDF_417;
												}
												else {
													if (in_s.equals("qr")) {
														res = BarcodeFormat.QR_CODE;
													}
													else {
														if (in_s.equals("rss_14")) {
															res = BarcodeFormat.RSS_14;
														}
														else {
															if (in_s.equals("rss_ex")) {
																res = BarcodeFormat.RSS_EXPANDED;
															}
															else {
																if (in_s.equals("upc_a")) {
																	res = BarcodeFormat.UPC_A;
																}
																else {
																	if (in_s.equals("upc_e")) {
																		res = BarcodeFormat.UPC_E;
																	}
																	else {
																		if (in_s.equals("upc_ean_ext")) {
																			res = BarcodeFormat.UPC_EAN_EXTENSION;
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return res;

	}
}
