/*
 * Drives an EMDK barcode scanner and filters what it decodes against a list of barcode profiles
 * before handing the text to an IntfScannerHardware callback. Initialise only requests the EMDK
 * manager, and onOpened later fetches the default scanner, registers this object for data and
 * status events and enables it with the hardware trigger. On each IDLE status a pending profile
 * change is first applied to the decoder set, then AsyncStatusUpdate issues the next read() and
 * reports a status text. Decoded data goes through AsyncDataUpdate into barcodeValidCheck, which
 * keeps, trims or rejects it by profile, and the result reaches OnBarcodeScan on the UI thread.
 * DoDestroy undoes the setup: scanner first, then the manager.
 */
package com.evvidor.flink.utils.Barcode;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.BarcodeProfileDTO;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKManager.EMDKListener;
import com.symbol.emdk.EMDKManager.FEATURE_TYPE;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.ScanDataCollection.LabelType;
import com.symbol.emdk.barcode.ScanDataCollection.ScanData;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.Scanner.DataListener;
import com.symbol.emdk.barcode.Scanner.StatusListener;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Listens to the manager, to scan data and to scanner status; scanner stays null until onOpened
 * and again after deinitialiseScanner, and Enable, Disable and the status task all check for that.
 */
public class SymbolBarcode implements EMDKListener, DataListener, StatusListener{
EMDKResults results = null;
private EMDKManager emdkManager = null;
private BarcodeManager barcodeManager = null;
private Scanner scanner = null;

/**
 * Receives both the filtered scan text and the status texts, each from an onPostExecute, so on the
 * UI thread.
 */
private IntfScannerHardware m_callback = null;

/**
 * Returns an instance whose scanner is not ready yet, since the manager arrives later through
 * onOpened; a Throwable during setup is logged and null is returned, so callers must check the
 * result.
 */
public static  SymbolBarcode Initialise(Context context, IntfScannerHardware callback)
{
	try
	{
		Log.d("SymbolBarcode", "Initialise");
		SymbolBarcode scanHw = new SymbolBarcode();
		scanHw.m_callback = callback;
		scanHw.DoInit(context);
		return scanHw;
	}
	catch (Throwable ex)
	{
		Log.d("SymbolBarcode", "Initialise ex");
		return null;
	}
}


protected void DoInit(Context context)
{
	try
	{
		// getEMDKManager only starts opening the manager, and its status code leads to no action
		// here; onOpened on this instance is where the manager is stored. Exceptions are
		// swallowed, so Initialise still returns an instance.
		EMDKResults results = EMDKManager.getEMDKManager(context, SymbolBarcode.this);
		if(results.statusCode == EMDKResults.STATUS_CODE.SUCCESS)
		{
		}
	}
	catch(Exception e)
	{
	}
}
	/**
	 * Does nothing unless onOpened has stored a manager. Listeners are removed and the scanner
	 * disabled before the manager is released, and emdkManager is cleared so a second call is a
	 * no-op.
	 */
	public void DoDestroy()
	{
		if(emdkManager != null) 
		{
			deinitialiseScanner();
			emdkManager.release();
			emdkManager = null;
		}
	}

	/**
	 * The null check makes this run once per scanner; ScannerException from the EMDK calls
	 * propagates to onOpened, which prints it.
	 */
	private void initializeScanner() throws ScannerException
	{
		if(scanner == null)
		{
			 barcodeManager = (BarcodeManager) emdkManager.getInstance(FEATURE_TYPE.BARCODE);
			 scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
			 scanner.addDataListener(this);
			 scanner.addStatusListener(this);
			 // With the HARD trigger type a pending read waits for the trigger press, which
			 // matches the WAITING status text reported later.
			 scanner.triggerType = Scanner.TriggerType.HARD;
		     scanner.enable();
		}
	}



	/**
	 * Switches the one decoder matching a label type. EAN128 and ISBT128 also switch the CODE128
	 * decoder, because they are options of it; CODE32, COUPON, DATABAR_COUPON, IATA2OF5 and OCR
	 * have empty branches, and a label with no branch is ignored as well.
	 */
	private void config_decoderParams_enable(ScannerConfig config,LabelType label,boolean enabled )
	{
		if (label.equals(LabelType.AUSPOSTAL)) 			config.decoderParams.australianPostal.enabled = enabled; 
		else if (label.equals(LabelType.AZTEC)) 		config.decoderParams.aztec.enabled = enabled;
		else if (label.equals(LabelType.BOOKLAND)) 		config.decoderParams.upcEanParams.booklandCode = enabled;
		else if (label.equals(LabelType.CANPOSTAL)) 	config.decoderParams.canadianPostal.enabled = enabled;
		else if (label.equals(LabelType.CHINESE_2OF5)) 	config.decoderParams.chinese2of5.enabled = enabled;
		else if (label.equals(LabelType.CODABAR)) 		config.decoderParams.codaBar.enabled = enabled;
		else if (label.equals(LabelType.CODE11)) 		config.decoderParams.code11.enabled = enabled;
		else if (label.equals(LabelType.CODE128)) 		config.decoderParams.code128.enabled = enabled;
		else if (label.equals(LabelType.CODE32)) 		;// no support
		else if (label.equals(LabelType.CODE39)) 		config.decoderParams.code39.enabled = enabled;
		else if (label.equals(LabelType.CODE93)) 		config.decoderParams.code93.enabled = enabled;
		else if (label.equals(LabelType.COMPOSITE_AB)) 	config.decoderParams.compositeAB.enabled = enabled;
		else if (label.equals(LabelType.COMPOSITE_C)) 	config.decoderParams.compositeC.enabled = enabled;
		else if (label.equals(LabelType.COUPON) ||
				label.equals(LabelType.DATABAR_COUPON)) ;// no support
		else if (label.equals(LabelType.D2OF5)) 		config.decoderParams.d2of5.enabled = enabled;
		else if (label.equals(LabelType.DATAMATRIX)) 	config.decoderParams.dataMatrix.enabled = enabled;
		else if (label.equals(LabelType.DUTCHPOSTAL)) 	config.decoderParams.dutchPostal.enabled = enabled;
		else if (label.equals(LabelType.EAN128)) 		{config.decoderParams.code128.enabled = enabled;config.decoderParams.code128.enableEan128 = enabled;}
		else if (label.equals(LabelType.EAN13)) 		config.decoderParams.ean13.enabled = enabled;
		else if (label.equals(LabelType.EAN8)) 			config.decoderParams.ean8.enabled = enabled;
		else if (label.equals(LabelType.GS1_DATABAR)) 	config.decoderParams.gs1Databar.enabled = enabled;
		else if (label.equals(LabelType.GS1_DATABAR_EXP)) config.decoderParams.gs1DatabarExp.enabled = enabled;
		else if (label.equals(LabelType.GS1_DATABAR_LIM)) config.decoderParams.gs1DatabarLim.enabled = enabled;
		else if (label.equals(LabelType.HANXIN)) 		config.decoderParams.hanXin.enabled = enabled;
		else if (label.equals(LabelType.I2OF5)) 		config.decoderParams.i2of5.enabled = enabled;
		else if (label.equals(LabelType.IATA2OF5)) 		;// no support
		else if (label.equals(LabelType.ISBT128)) 		{config.decoderParams.code128.enabled = enabled; config.decoderParams.code128.enableIsbt128 = enabled;}
		else if (label.equals(LabelType.JAPPOSTAL)) 	config.decoderParams.japanesePostal.enabled = enabled;
		else if (label.equals(LabelType.KOREAN_3OF5)) 	config.decoderParams.korean3of5.enabled = enabled;
		else if (label.equals(LabelType.MATRIX_2OF5)) 	config.decoderParams.matrix2of5.enabled = enabled;
		else if (label.equals(LabelType.MAILMARK)) 		config.decoderParams.mailMark.enabled = enabled;
		else if (label.equals(LabelType.MAXICODE)) 		config.decoderParams.maxiCode.enabled = enabled;
		else if (label.equals(LabelType.MICROPDF)) 		config.decoderParams.microPDF.enabled = enabled;
		else if (label.equals(LabelType.MICROQR)) 		config.decoderParams.microQR.enabled = enabled;
		else if (label.equals(LabelType.MSI)) 			config.decoderParams.msi.enabled = enabled;
		else if (label.equals(LabelType.OCR))        	;// no support
		else if (label.equals(LabelType.PDF417)) 		config.decoderParams.pdf417.enabled = enabled;
		else if (label.equals(LabelType.QRCODE)) 		config.decoderParams.qrCode.enabled = enabled;
		else if (label.equals(LabelType.SIGNATURE)) 	config.decoderParams.signature.enabled = enabled;
		else if (label.equals(LabelType.TLC39)) 		config.decoderParams.tlc39.enabled = enabled;
		else if (label.equals(LabelType.TRIOPTIC39)) 	config.decoderParams.triOptic39.enabled = enabled;
		else if (label.equals(LabelType.UKPOSTAL)) 		config.decoderParams.ukPostal.enabled = enabled;
		else if (label.equals(LabelType.UPCA)) 			config.decoderParams.upca.enabled = enabled;
		else if (label.equals(LabelType.UPCE0)) 		config.decoderParams.upce0.enabled = enabled;
		else if (label.equals(LabelType.UPCE1)) 		config.decoderParams.upce1.enabled = enabled;
		else if (label.equals(LabelType.US4STATE)) 		config.decoderParams.us4State.enabled = enabled;
		else if (label.equals(LabelType.US4STATE_FICS)) config.decoderParams.us4StateFics.enabled = enabled;
		else if (label.equals(LabelType.USPLANET)) 		config.decoderParams.usPlanet.enabled = enabled;
		else if (label.equals(LabelType.USPOSTNET))		config.decoderParams.usPostNet.enabled = enabled;
		else if (label.equals(LabelType.WEBCODE)) 		config.decoderParams.webCode.enabled = enabled;
	}

	/**
	 * Sets every listed decoder to the same state. The Bookland flag in upcEanParams and the
	 * ISBT128 option of CODE128 are not touched here, so only config_decoderParams_enable changes
	 * them, while the EAN128 option is set.
	 */
	private void config_decoderParams(ScannerConfig config, boolean enabled) 
	{
		config.decoderParams.australianPostal.enabled = enabled;
		config.decoderParams.aztec.enabled = enabled;
		config.decoderParams.canadianPostal.enabled = enabled;
		config.decoderParams.chinese2of5.enabled = enabled;
		config.decoderParams.codaBar.enabled = enabled;
		config.decoderParams.code11.enabled = enabled;
		config.decoderParams.code128.enabled = enabled;
		config.decoderParams.code39.enabled = enabled;
		config.decoderParams.code93.enabled = enabled;
		config.decoderParams.compositeAB.enabled = enabled;
		config.decoderParams.compositeC.enabled = enabled;
		config.decoderParams.d2of5.enabled = enabled;
		config.decoderParams.dataMatrix.enabled = enabled;
		config.decoderParams.dutchPostal.enabled = enabled;
		config.decoderParams.code128.enableEan128 = enabled;
		config.decoderParams.ean13.enabled = enabled;
		config.decoderParams.ean8.enabled = enabled;
		config.decoderParams.gs1Databar.enabled = enabled;
		config.decoderParams.gs1DatabarExp.enabled = enabled;
		config.decoderParams.gs1DatabarLim.enabled = enabled;
		config.decoderParams.hanXin.enabled = enabled;
		config.decoderParams.i2of5.enabled = enabled;
		config.decoderParams.japanesePostal.enabled = enabled;
		config.decoderParams.korean3of5.enabled = enabled;
		config.decoderParams.matrix2of5.enabled = enabled;
		config.decoderParams.mailMark.enabled = enabled;
		config.decoderParams.maxiCode.enabled = enabled;
		config.decoderParams.microPDF.enabled = enabled;
		config.decoderParams.microQR.enabled = enabled;
		config.decoderParams.msi.enabled = enabled;
		config.decoderParams.pdf417.enabled = enabled;
		config.decoderParams.qrCode.enabled = enabled;
		config.decoderParams.signature.enabled = enabled;
		config.decoderParams.tlc39.enabled = enabled;
		config.decoderParams.triOptic39.enabled = enabled;
		config.decoderParams.ukPostal.enabled = enabled;
		config.decoderParams.upca.enabled = enabled;
		config.decoderParams.upce0.enabled = enabled;
		config.decoderParams.upce1.enabled = enabled;
		config.decoderParams.us4State.enabled = enabled;
		config.decoderParams.us4StateFics.enabled = enabled;
		config.decoderParams.usPlanet.enabled = enabled;
		config.decoderParams.usPostNet.enabled = enabled;
		config.decoderParams.webCode.enabled = enabled;
		}




		/**
		 * Used both to choose decoders and to filter scans. Null or empty means no filtering:
		 * barcodeValidCheck returns each barcode unchanged and the decoder flags are not altered.
		 */
		public List<BarcodeProfileDTO> _barcodeProfilesList = new ArrayList<>();

		/**
		 * Builds the union of all profiles' label types: every decoder off first, then each listed
		 * type on, while one profile with an empty labelType enables all and stops the loop. For
		 * profiles "EAN13;CODE128" and "QRCODE", exactly those three decoders end enabled.
		 */
		private void setScannerConfigFromBarcodeProfiles()
		{	
			try {
			//cancel a pending read if any.
				if (scanner.isReadPending()) 
				scanner.cancelRead();
						
		    ScannerConfig config = scanner.getConfig();    
		    config.skipOnUnsupported = ScannerConfig.SkipOnUnSupported.NONE;
		    if (_barcodeProfilesList != null &&_barcodeProfilesList.size() > 0)
		    {
			config_decoderParams(config,false); 
			for (int i= 0; i < _barcodeProfilesList.size() ; i++)
			{
				BarcodeProfileDTO prof =null;
				prof =_barcodeProfilesList.get(i);
				String barcodeTypesSelected = prof.labelType;	//Values semicolon separated.
				
				if (barcodeTypesSelected.isEmpty())	//Empty string = All barcode.
				{
					config_decoderParams(config,true);
					break;
				}
				else
				{
					// Tokens must be exact LabelType constant names such as EAN13; StringTokenizer
					// returns no empty tokens for ";;", and a repeated name just enables the same
					// decoder again.
					StringTokenizer st = new StringTokenizer(barcodeTypesSelected, ";"); /* initialize the string tokenizer */
					int tokens = st.countTokens(); /* set number of tokens */						
					for(int inner = 0; inner < tokens; inner++)
					{
						String nt = st.nextToken(); /* selected label type name */
						// An unknown label type name is skipped.
						LabelType ocItem;
						try { ocItem = LabelType.valueOf(nt); } catch (IllegalArgumentException e) { continue; }
						config_decoderParams_enable(config, ocItem, true);
					}
				}
			}
		    }
		    
		    // Also reached with a null or empty list, so the config is written back with only
		    // skipOnUnsupported changed and a read is still issued. A ScannerException at any step
		    // skips the steps after it.
		    scanner.setConfig(config);
		    scanner.read();
		} catch (ScannerException e) {
			e.getResult();
		
		}
		}

		/**
		 * Listeners go before disable so no further data or status callbacks reach this instance;
		 * the field is cleared only when all three calls succeed.
		 */
		private void deinitialiseScanner()
		{
			try
			{
				if (scanner != null)
				{
					scanner.removeDataListener(this);
					scanner.removeStatusListener(this);
					scanner.disable();
					scanner = null;
				}
			}
			catch(ScannerException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onClosed() {
		}

		/**
		 * First point where a scanner can exist; before this Enable and Disable do nothing.
		 */
		@Override
		public void onOpened(EMDKManager manager) {
			emdkManager = manager;
			try
			{
				initializeScanner();
				
			}
			catch (ScannerException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onData(ScanDataCollection collection) {
		// Filtering runs in an AsyncTask off this callback, and its result reaches the callback
		// through onPostExecute.
		new AsyncDataUpdate().execute(collection);
		}

		@Override
		public void onStatus(StatusData statusData) {
			StatusData.ScannerStates state = statusData.getState();
	  		switch ( state )
	  		{
	  			case IDLE:
	  				// Reconfiguring waits for IDLE; the flag is cleared after the attempt even if
	  				// it failed, since setScannerConfigFromBarcodeProfiles catches its own errors.
	  				if (scanConfigChangeNeedsSet)
	  				{
		  				setScannerConfigFromBarcodeProfiles();
		  				scanConfigChangeNeedsSet = false;
	  				}
	  				break;
	  			
				case SCANNING:
					break;
				case WAITING:
					break;
				case DISABLED:
					break;
				case ERROR:
					break;
				default:
					break;
					
	  		}
	  		// Runs for every state, IDLE included, after any reconfigure; for IDLE the task issues
	  		// the next read().
	  		new AsyncStatusUpdate().execute(statusData);
		}
		
		
		/**
		 * Set by setscanConfigChangeNeeds and cleared in onStatus, it defers a profile change
		 * until the scanner next reports IDLE.
		 */
		private boolean scanConfigChangeNeedsSet = false;
		public void setscanConfigChangeNeeds()
		{
			scanConfigChangeNeedsSet = true;
		}
		
		
		/**
		 * Stores the caller's list by reference, so filtering uses it at once, while decoders
		 * follow only at the next IDLE status.
		 */
		public void setBarcodeProfiles(List<BarcodeProfileDTO> barcodeProfiles)
		{
			_barcodeProfilesList = barcodeProfiles; 
			setscanConfigChangeNeeds(); 
		}
	 
	private class AsyncDataUpdate extends AsyncTask<ScanDataCollection, Void, String> {
		/**
		 * A null collection or a result other than SUCCESS leaves the text empty, and that empty
		 * text is still delivered to the callback.
		 */
		@Override
		protected String doInBackground(ScanDataCollection... params) {
			String barcodeScanData = "";
			try 
			{
				if ((params[0] != null) && (params[0].getResult() == ScannerResults.SUCCESS)) 
				{
					ArrayList <ScanData> scanData = params[0].getScanData();
					for(ScanDataCollection.ScanData data : scanData) 
					{
						String data1  = data.getData();
						LabelType labelType1 = data.getLabelType();
					
						// Each item overwrites the previous result, so with several items only the
						// last one's filtered text is returned.
						barcodeScanData = barcodeValidCheck(data1,labelType1);
					}
				} 
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return barcodeScanData;
		}
	
		@Override
		protected void onPostExecute(String result) {
				m_callback.OnBarcodeScan(result);
		}

		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

 	}

	/**
	 * Returns the part of the barcode to keep, or an empty text when no profile accepts it.
	 * Profiles are tried in order and the first match wins; a profile matches when its labelType
	 * is empty or names the barcode's type, accept_startposition is at least 1, total_length is 0
	 * or equals the barcode length, the prefix pattern matches, and the accept window fits.
	 */
	private String barcodeValidCheck(String barcode1, LabelType labelType1) 
	{
		String barcodeScanData = "";
		boolean found = false;
		// No profiles setup so just exit with all codes.
		if (_barcodeProfilesList == null)  		return barcode1;
		int max = _barcodeProfilesList.size();
		if (max==0)						return barcode1;
		
		for (int i =0;( i<max) && (!found);i++)
		{
			// found starts true for each profile, so a profile without label types passes the type
			// check.
			found = true;
			//Check profile label types are enabled
			String labelTypeS = _barcodeProfilesList.get(i).labelType;
			if (!(labelTypeS.equals(""))) 	// <--if label types are set, the barcode type must match one of them.
			{
				found = false;
				StringTokenizer st = new StringTokenizer(labelTypeS, ";"); /* initialize the string tokenizer */
				int tokens = st.countTokens(); /* set number of tokens */						
				
				for(int j = 0; (j < tokens) && (!found); j++)
				{
					String nt = st.nextToken(); /* selected label type name */
					// An unknown label type name is skipped.
					LabelType ocItem;
					try { ocItem = LabelType.valueOf(nt); } catch (IllegalArgumentException e) { continue; }
					if (ocItem.equals(labelType1))
					{
						found = true;
					}
				}
				// continue still evaluates the loop condition, and with found false the next
				// profile is tried.
				if (!found) continue;	// <-- This barcode type didn't match profile type.
			}
			
			if (found)
			{
			//Starts with.
			int startloc =  _barcodeProfilesList.get(i).accept_startposition;
			// A start position of 0 or below rejects the barcode for this profile through the else
			// further down.
			if (startloc > 0)
			{
				long barLen = barcode1.length();
				long proftotalLength =  _barcodeProfilesList.get(i).total_length;
				// total_length 0 accepts any length; otherwise the length must be exact, so 13
				// accepts only 13-character barcodes.
				if (proftotalLength == 0)
					found = true;
				else
				{
					found = false;
					if (proftotalLength == barLen) 
						found = true;
				}
				
				if (found)
				{
					// A barcode shorter than the prefix cannot match, and this check keeps
					// charAt(x) below inside the barcode.
					if (barLen < _barcodeProfilesList.get(i).prefix.length())
						found = false;
					else
					{
						
						if (!_barcodeProfilesList.get(i).prefix.equals(""))
						{	
							// Per position: '?' takes any character, '%' a digit, '&' an ASCII
							// letter; any other prefix character must equal the barcode character
							// and be '(', ')', space or an ASCII letter or digit, so a literal
							// like '-' in the prefix never matches. The loop stops at the first
							// failing position.
							for (int x = 0;(x < _barcodeProfilesList.get(i).prefix.length()) && (found);x++)
							{
								found = false;
								Character c1= _barcodeProfilesList.get(i).prefix.charAt(x); 
								Character c2=barcode1.charAt(x);
								if (c1.equals('?'))			found = true;	//Wildcard Any character
								else if (c1.equals('%'))		//Any digit.
								{
									if ((c2) >= '0' && (c2) <= '9')		found = true;
								}
								else if (c1.equals('&'))		//Any letter.
								{
									if ((((c2) >= 'a' && (c2) <= 'z') || 
											(c2 >= 'A' && (c2) <= 'Z')	))
										found = true;
								}
								else if (c1.equals(c2)) 	//Exact match
								{							//Special chars () space and then general range check for 0-9 a-z A-Z
									if ((c1.equals('(')) ||  (c1.equals(')')) || (c1.equals(' ')) ||
										(c1 >='0' && c1 <= '9') ||
										(c1 >= 'a' && c1 <= 'z') ||
										(c1 >= 'A' && c1 <= 'Z') 
										)
											found = true; 
								}
							}
						}
						else
							found = true;
						
						
						if (found)
						{
							// accept_startposition is 1-based. Example: prefix "%%A", start 3,
							// length 4, barcode "12A45678": the prefix passes, acceptPostion is 2,
							// the end is 6, and the result is "A456".
							int acceptPostion = _barcodeProfilesList.get(i).accept_startposition - 1;
							// With accept_length 0 the rest of the barcode from the start position
							// is taken; a start beyond the barcode length rejects the barcode for
							// this profile.
							if (_barcodeProfilesList.get(i).accept_length == 0)		//If empty grab whole string from acceptstart
							{
								// A start just past the last character gives acceptPostion equal
								// to the length, so substring returns an empty text and the
								// profile still counts as a match.
								if (acceptPostion > barcode1.length())
									found = false;
								else
								{
									found = true;
									barcodeScanData = barcode1.substring(acceptPostion);
								}
							}
							else
							{
								int acceptEndPostion = acceptPostion + _barcodeProfilesList.get(i).accept_length ;
								// The whole window must fit: start 3 and length 4 on a 5-character
								// barcode gives an end of 6, above 5, so the barcode is rejected.
								if (acceptEndPostion > barcode1.length())
										found = false;
								else
								{
									found = true;
									barcodeScanData = barcode1.substring(acceptPostion, acceptEndPostion );
								}
							}
						}
					}
				}
			}
			else
				found = false;
			}
			if (found) break;
		}
		if (!found)  return (""); else return barcodeScanData;
	}	
	
	/**
	 * Turns a status into a text for OnBarcodeStatus and, on IDLE, issues the next read from the
	 * background thread after a 100 ms pause.
	 */
	private class AsyncStatusUpdate extends AsyncTask<StatusData, Void, String> {
		@Override
		protected String doInBackground(StatusData... params) 
		{
			String return_value = "";
			StatusData.ScannerStates state = params[0].getState();
      		switch ( state )
      		{
      			case IDLE: 
				  try 
					{
						// Short delay before submitting the next read.
						try 
						{
						  Thread.sleep(100);
						} 
						catch (InterruptedException e) 
						{
						 e.printStackTrace();
						}
						// Reads the field once so the null check and read() use the same reference
						// even if deinitialiseScanner clears the field in between.
						Scanner current = scanner;
						if (current != null)
							current.read();
						return_value = "The scanner enabled and its idle";
					} 
					catch (ScannerException e) 
					{
						return_value = e.getMessage();
					}
					break;
				case WAITING:
					return_value = "Waiting for trigger press..";
				break;
				case SCANNING:
					return_value = "Scanning..";
					break;
				case DISABLED:
					return_value = "Scanner is not enabled";
					break;
				// ERROR and any other state give an empty text to the callback.
				default:
				break;
      		}
			return return_value;
		}
		
		@Override
		protected void onPostExecute(String result) {
			m_callback.OnBarcodeStatus(result);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
 	}
	
	/**
	 * Does nothing while scanner is null, before onOpened or after DoDestroy; EMDK failures
	 * propagate to the caller.
	 */
	public void Disable() throws ScannerException
	{
        if (scanner!= null)
        	scanner.disable();
	}

	/**
	 * Same null rule as Disable; this method itself issues no read().
	 */
	public void Enable()throws ScannerException
	{
        if (scanner!= null)
        	scanner.enable();
	}

}
