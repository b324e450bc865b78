package com.install4j.runtime.beans.screens;

/**
 * Bean for the customizable program group screen, with the properties that CustomizableProgramGroupScreenBeanInfo describes.
 */
public class CustomizableProgramGroupScreen extends FormScreen {

}
