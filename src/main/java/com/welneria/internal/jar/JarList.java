package com.welneria.internal.jar;

import java.util.ArrayList;

/**
 * The jar files and class directories of a class path, in class path order.
 */
public class JarList extends ArrayList<JarEntry> {
}
