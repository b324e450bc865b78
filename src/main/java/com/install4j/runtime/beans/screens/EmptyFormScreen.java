package com.install4j.runtime.beans.screens;

/**
 * Bean for the empty form screen, with the properties that EmptyFormScreenBeanInfo describes.
 */
public class EmptyFormScreen extends FormScreen {

}
