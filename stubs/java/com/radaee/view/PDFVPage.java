package com.radaee.view;

/**
 * Stand-in for the Radaee PDF SDK's page view (not served): only the type the reader listener
 * names.
 */
public class PDFVPage {
}
