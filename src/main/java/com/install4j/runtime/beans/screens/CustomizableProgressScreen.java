package com.install4j.runtime.beans.screens;

/**
 * Bean for the customizable progress screen, with the properties that CustomizableProgressScreenBeanInfo describes.
 */
public class CustomizableProgressScreen extends FormScreen {

}
