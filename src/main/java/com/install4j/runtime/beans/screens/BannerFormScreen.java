package com.install4j.runtime.beans.screens;

/**
 * Bean for the banner form screen, with the properties that BannerFormScreenBeanInfo describes.
 */
public class BannerFormScreen extends FormScreen {

}
