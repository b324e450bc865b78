package com.install4j.c.e.d.jdkselect

import com.install4j.jdk.spi.JdkCategoryNode
import com.install4j.jdk.spi.JdkNode

/**
 * Tree node wrapping a JDK category.
 */
class JdkCategoryEntry(delegate: JdkCategoryNode) :
    JdkTreeNode<JdkCategoryNode>(delegate)
