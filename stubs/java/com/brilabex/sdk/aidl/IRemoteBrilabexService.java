package com.brilabex.sdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the navigation SDK's remote service interface (not served). The navigation app is
 * the host and is not rebuilt: Stub.asInterface wraps the binder it hands out in a Proxy that
 * carries every call to it as a Binder transaction; a Stub living in this process is used
 * directly. Answers come back as a Bundle holding "value", or "exception" on failure.
 */
public interface IRemoteBrilabexService extends IInterface {

	Bundle closeDialogs(int dialogType) throws RemoteException;
	Bundle endApplication(int appId) throws RemoteException;
	Bundle flashMessage(String message, int duration) throws RemoteException;
	Bundle getApplicationVersion(int assocMapVersion) throws RemoteException;
	Bundle[] getFavoritesList(boolean sortByDate, int count) throws RemoteException;
	Bundle getMapVersion(String mapPath, int appId) throws RemoteException;
	Bundle getUniqueDeviceId(int appId) throws RemoteException;
	String importFile(String sourceFilePath, String destinationFolderPath, boolean overwrite) throws RemoteException;
	boolean isAppRunning() throws RemoteException;
	Bundle isApplicationInForeground(int appId) throws RemoteException;
	Bundle isApplicationRunning(int appId) throws RemoteException;
	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;
	Bundle showMessage(String message, int iconId, boolean disposable, int buttons) throws RemoteException;
	void soundMutex(boolean on) throws RemoteException;
	void startNavi(boolean startMinimized) throws RemoteException;
	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;
	Bundle getLocationAddressInfo(int x, int y, int appId) throws RemoteException;
	Bundle startNavigation(String name, int x, int y, int mode, boolean flag, int appId) throws RemoteException;
	Bundle navigateToAddress(String address, boolean zipCode, int mode, int appId) throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteBrilabexService {

		private static final String DESCRIPTOR = "com.brilabex.sdk.aidl.IRemoteBrilabexService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/** Casts a binder to the interface, wrapping a remote one in a Proxy; null stays null. */
		public static IRemoteBrilabexService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IRemoteBrilabexService) {
				return (IRemoteBrilabexService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/** Client side: each method is one transaction, numbered in declaration order. */
		private static class Proxy implements IRemoteBrilabexService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			private static Parcel begin() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			/** Sends the call and returns the reply, positioned after the exception header. */
			private Parcel call(int method, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			private Bundle bundle(int method, Parcel data) throws RemoteException {
				Parcel reply = call(method, data);
				try {
					return reply.readBundle(getClass().getClassLoader());
				} finally {
					reply.recycle();
				}
			}

			private void done(int method, Parcel data) throws RemoteException {
				call(method, data).recycle();
			}

			@Override
			public Bundle closeDialogs(int dialogType) throws RemoteException {
				Parcel d = begin(); d.writeInt(dialogType);
				return bundle(0, d);
			}

			@Override
			public Bundle endApplication(int appId) throws RemoteException {
				Parcel d = begin(); d.writeInt(appId);
				return bundle(1, d);
			}

			@Override
			public Bundle flashMessage(String message, int duration) throws RemoteException {
				Parcel d = begin(); d.writeString(message); d.writeInt(duration);
				return bundle(2, d);
			}

			@Override
			public Bundle getApplicationVersion(int assocMapVersion) throws RemoteException {
				Parcel d = begin(); d.writeInt(assocMapVersion);
				return bundle(3, d);
			}

			@Override
			public Bundle[] getFavoritesList(boolean sortByDate, int count) throws RemoteException {
				Parcel d = begin(); d.writeInt(sortByDate ? 1 : 0); d.writeInt(count);
				Parcel reply = call(4, d);
				try {
					return reply.createTypedArray(Bundle.CREATOR);
				} finally {
					reply.recycle();
				}
			}

			@Override
			public Bundle getMapVersion(String mapPath, int appId) throws RemoteException {
				Parcel d = begin(); d.writeString(mapPath); d.writeInt(appId);
				return bundle(5, d);
			}

			@Override
			public Bundle getUniqueDeviceId(int appId) throws RemoteException {
				Parcel d = begin(); d.writeInt(appId);
				return bundle(6, d);
			}

			@Override
			public String importFile(String sourceFilePath, String destinationFolderPath, boolean overwrite) throws RemoteException {
				Parcel d = begin(); d.writeString(sourceFilePath); d.writeString(destinationFolderPath); d.writeInt(overwrite ? 1 : 0);
				Parcel reply = call(7, d);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public boolean isAppRunning() throws RemoteException {
				Parcel reply = call(8, begin());
				try {
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
				}
			}

			@Override
			public Bundle isApplicationInForeground(int appId) throws RemoteException {
				Parcel d = begin(); d.writeInt(appId);
				return bundle(9, d);
			}

			@Override
			public Bundle isApplicationRunning(int appId) throws RemoteException {
				Parcel d = begin(); d.writeInt(appId);
				return bundle(10, d);
			}

			@Override
			public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {
				Parcel d = begin(); d.writeStrongBinder(callback != null ? callback.asBinder() : null);
				done(11, d);
			}

			@Override
			public Bundle showMessage(String message, int iconId, boolean disposable, int buttons) throws RemoteException {
				Parcel d = begin(); d.writeString(message); d.writeInt(iconId); d.writeInt(disposable ? 1 : 0); d.writeInt(buttons);
				return bundle(12, d);
			}

			@Override
			public void soundMutex(boolean on) throws RemoteException {
				Parcel d = begin(); d.writeInt(on ? 1 : 0);
				done(13, d);
			}

			@Override
			public void startNavi(boolean startMinimized) throws RemoteException {
				Parcel d = begin(); d.writeInt(startMinimized ? 1 : 0);
				done(14, d);
			}

			@Override
			public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
				Parcel d = begin(); d.writeStrongBinder(callback != null ? callback.asBinder() : null);
				done(15, d);
			}

			@Override
			public Bundle getLocationAddressInfo(int x, int y, int appId) throws RemoteException {
				Parcel d = begin(); d.writeInt(x); d.writeInt(y); d.writeInt(appId);
				return bundle(16, d);
			}

			@Override
			public Bundle startNavigation(String name, int x, int y, int mode, boolean flag, int appId) throws RemoteException {
				Parcel d = begin(); d.writeString(name); d.writeInt(x); d.writeInt(y); d.writeInt(mode); d.writeInt(flag ? 1 : 0); d.writeInt(appId);
				return bundle(17, d);
			}

			@Override
			public Bundle navigateToAddress(String address, boolean zipCode, int mode, int appId) throws RemoteException {
				Parcel d = begin(); d.writeString(address); d.writeInt(zipCode ? 1 : 0); d.writeInt(mode); d.writeInt(appId);
				return bundle(18, d);
			}
		}
	}
}
