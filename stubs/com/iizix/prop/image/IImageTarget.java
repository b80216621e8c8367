package com.iizix.prop.image;

import com.iizix.prop.ui.UIComp;

/** Stand-in for iizi's server API (stubs/, not the product): an image, kept by its ref (no file is needed). */
public interface IImageTarget {
	String getReference();

	/** The image named ref; a ref without its module (no ":/") is taken in the source's module. */
	static IImageTarget lookUp(UIComp source, String ref) {
		String full = ref.contains(":/") ? ref : source.getUIPanel().getReferencePropName().split(":/")[0] + ":/image/" + ref;
		return () -> full;
	}
}
