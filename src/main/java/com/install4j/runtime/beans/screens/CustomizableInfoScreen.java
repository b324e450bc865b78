package com.install4j.runtime.beans.screens;

/**
 * Bean for the customizable info screen, with the properties that CustomizableInfoScreenBeanInfo describes.
 */
public class CustomizableInfoScreen extends FormScreen {

}
