package com.install4j.runtime.beans.screens;

/**
 * Bean for the customizable directory screen, with the properties that CustomizableDirectoryScreenBeanInfo describes.
 */
public class CustomizableDirectoryScreen extends FormScreen {

}
