package com.iizix.prop.ui;

import com.iizix.prop.Atom;
import com.iizix.prop.image.IImageTarget;

import java.util.List;

/** Stand-in for iizi's server API (stubs/, not the product): an image component. */
public class UIImage extends UIComp {
	private IImageTarget image;

	public UIImage(Atom name) {
		super(name);
	}

	public void setImage(IImageTarget image) {
		this.image = image;
	}

	@Override
	protected void describe(List<String> parts) {
		if (image != null) {
			parts.add("image=" + image.getReference());
		}
		super.describe(parts);
	}
}
