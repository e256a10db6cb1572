package com.evvidor.flink;

/**
 * Manifest PSEUDO class (this class is only to make static final constants accessible instead of declared in xml .
 * Every value must be identical with values in xml file so e.g. some broadcaster check 'permission'
 * value of this class!
 *
 */
public final class Manifest {
	/**
	 *
	 * equivalent class <permission> in manifest xml.
	 */
	public final static class permission {
		/**
		 * Must stay identical to the permission name declared in the manifest xml, or checks
		 * against it stop matching.
		 */
		public static final String C2D_MESSAGE = "com.evvidor.flink.permission.C2D_MESSAGE";
	}
}
