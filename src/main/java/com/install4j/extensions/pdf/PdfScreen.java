package com.install4j.extensions.pdf;

import com.install4j.runtime.beans.screens.FormScreen;

/**
 * Bean for the pdf screen, with the properties that PdfScreenBeanInfo describes.
 */
public class PdfScreen extends FormScreen {

}
