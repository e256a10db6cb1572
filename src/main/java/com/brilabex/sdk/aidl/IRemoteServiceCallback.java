/*
 * Defines a Binder callback interface with three one-way calls (an int event with string data, a
 * boolean sound flag and a string of speech data), and does its marshalling by hand. Stub is the
 * receiving side: it attaches itself under the descriptor, and onTransact unpacks each transaction
 * code into a call on the subclass's method. Proxy is the sending side: each method writes the
 * token and arguments into a Parcel in the order Stub reads them. It sends them with FLAG_ONEWAY,
 * so the caller neither waits nor gets a reply. asInterface returns the local object when one is
 * found, and otherwise wraps the binder in a Proxy.
 */
package com.brilabex.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Use to send callbacks from service to caller application
 */
public interface IRemoteServiceCallback extends IInterface {
	
  	public void sendEvent(int event, String data) throws RemoteException;
  	
  	public void soundMutex(boolean turnOn) throws RemoteException;
  	
  	public void ttsData(String data) throws RemoteException;	
  	
	public static abstract class Stub extends Binder implements IRemoteServiceCallback{

	    private static final String DESCRIPTOR = "com.brilabex.sdk.aidl.IRemoteServiceCallback";

	    /** Construct the stub at attach it to the interface. */
	    public Stub()
	    {
	        // Attaching makes queryLocalInterface on this binder return the stub itself, which is
	        // what lets asInterface skip the proxy.
	        this.attachInterface(this, DESCRIPTOR);
	    }

	    /**
	     * Cast an IBinder object into an IRemoteServiceCallback interface, generating a proxy if needed.
	     */
	    public static IRemoteServiceCallback asInterface(IBinder obj)
	    {
	        if (obj == null) {
	            return null;
	        }
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        // When the object is local, calls become plain method calls with no parceling.
	        if (iin != null && iin instanceof IRemoteServiceCallback) {
	            return ((IRemoteServiceCallback)iin);
	        }
	        return new IRemoteServiceCallback.Stub.Proxy(obj);
	    }

	    public IBinder asBinder()
	    {
	        return this;
	    }
	    
	    /**
	     * Proxy and onTransact share these codes, so both ends of a connection must number the
	     * three calls the same way.
	     */
	    static final int TRANSACTION_sendEvent = IBinder.FIRST_CALL_TRANSACTION;
	    
	    static final int TRANSACTION_soundMutex = IBinder.FIRST_CALL_TRANSACTION+1;
	    
	    static final int TRANSACTION_ttsData = IBinder.FIRST_CALL_TRANSACTION+2;

	    /** 
	     * Unmarshals incoming transactions and dispatches them to the callback methods.
	     */
	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	    {
	        switch (code)
	        {
	        case TRANSACTION_sendEvent:
	        {
	            // The token written by writeInterfaceToken is checked before any argument is read,
	            // and a mismatch throws.
	            data.enforceInterface(DESCRIPTOR);
	            int event = data.readInt();
	            // Reads follow the write order in Proxy.sendEvent: the int first, then the string.
	            String params = data.readString();
	            sendEvent(event, params);
	            return true;
	        }
	        
	        case TRANSACTION_soundMutex:
	        {
	            data.enforceInterface(DESCRIPTOR);
	            // Booleans travel as ints: the proxy writes 1 or 0, and any nonzero value reads as
	            // true.
	            boolean turnOn = 0 != data.readInt();
	            soundMutex(turnOn);
	            return true;
	        }
	        
	        case TRANSACTION_ttsData:
	        {
	            data.enforceInterface(DESCRIPTOR);
	            String event = data.readString();
	            ttsData(event);
	            return true;
	        }
	        
	        // The descriptor is answered without enforceInterface, so a peer can ask which
	        // interface this binder carries.
	        case INTERFACE_TRANSACTION:
	        {
	            reply.writeString(DESCRIPTOR);
	            return true;
	        }
	        }
	        // Unknown codes fall through to Binder's default handling.
	        return super.onTransact(code, data, reply, flags);
	    }
	    
	    /** The proxy for client side communication with the remote service */
	    private static class Proxy implements IRemoteServiceCallback {
	        private IBinder mRemote;

	        Proxy(IBinder remote)
	        {
	            mRemote = remote;
	        }

	        public IBinder asBinder()
	        {
	            return mRemote;
	        }

	        /** Interface token, use to ensure that actions are
	         *  processed by the correct class/handler.
	         */
	        public String getInterfaceDescriptor()
	        {
	            return DESCRIPTOR;
	        }

	        /**
	         * Marshals the arguments into a Parcel and sends it to the remote object
	         * as a one-way transaction.
	         */
	        @Override
	        public void sendEvent(int event, String params) throws RemoteException{
	            Parcel _data = Parcel.obtain();
	            try{
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeInt(event);
	                _data.writeString(params);
	                // With a null reply and FLAG_ONEWAY, transact returns without waiting for the
	                // receiver, and exceptions thrown by the callback are not reported back.
	                mRemote.transact(TRANSACTION_sendEvent, _data, null,
	                        IBinder.FLAG_ONEWAY);
	            }finally{
	                // Recycling in finally returns the Parcel to the pool even when transact
	                // throws.
	                _data.recycle();
	            }
	        }

			@Override
			public void soundMutex(boolean turnOn) throws RemoteException {
								
				Parcel _data = Parcel.obtain();
	            try{
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeInt(turnOn ? 1 : 0);
	                mRemote.transact(TRANSACTION_soundMutex, _data, null,
	                        IBinder.FLAG_ONEWAY);
	            }finally{
	                _data.recycle();
	            }
				
			}
			
			@Override
			public void ttsData(String data) throws RemoteException{
				
		        Parcel _data = Parcel.obtain();
		        try{
		            _data.writeInterfaceToken(DESCRIPTOR);
		            _data.writeString(data);
		            mRemote.transact(TRANSACTION_ttsData, _data, null,
		                    IBinder.FLAG_ONEWAY);
		        }finally{
		            _data.recycle();
		        }
				
			}
		}	  	
	}

}
