package com.radaee.pdf;

/**
 * Stand-in for the Radaee PDF SDK's page (not served): only the Annotation type the reader
 * listener names.
 */
public class Page {

	public static class Annotation {
	}
}
