/*
 * Builds the landscape tablet list panel: for each id from 1 to _nbPokemon it appends to the
 * "Flex" container a sub-container holding the Pokémon icon and a name label. The label text links
 * to the PokemonDetails virtual space and the image sets PokemonDetails as its focus component.
 * Both get a title made of the padded id and the name tooltip, and onUIConnect sets the client
 * session locale from IVCalculator's language.
 */
package com.landelix.pokemongoiv.UI.Tablet.landscape;

import com.landelix.pokemongoiv.vs.IVCalculator;
import com.iizix.LocaleInfo;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.Atom;
import com.iizix.prop.PropException;
import com.iizix.prop.PropTypeException;
import com.iizix.prop.image.IImageTarget;
import com.iizix.prop.ui.FlexData;
import com.iizix.prop.ui.FlexLayout;
import com.iizix.prop.ui.UIContainer;
import com.iizix.prop.ui.UIImage;
import com.iizix.prop.ui.UILabel;
import com.iizix.text.KString;
import com.iizix.text.KStringException;

@UI(ref = "Pokemon GO IV Calculator:/panel/tablet/landscape/PokemonListTablet")

public class PokemonListTablet {

	/**
	 * Number of entries built; ids run from 1 to this value, so 12 covers 001 to 012, and a change
	 * applies to panels created after it.
	 */
	public static int _nbPokemon = 12;

	@OnUICreate(name="") 
	public void pokemonCreate(UICreateEvent evt) throws PropException, KStringException{

		UIContainer flex1 = evt.getSource().getUIPanel().getFirstUIComponentNull("Flex", UIContainer.class);
		// The cast requires the "Flex" container to use a FlexLayout.
		FlexLayout fl = (FlexLayout) flex1.getLayoutMgr();

		for(int ii = 1; ii <= _nbPokemon; ++ii)  {
			
			// Three-digit id, e.g. 9 becomes "009", used in the icon name and in every text
			// reference.
			String iiStr = String.format("%03d", ii);

			String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_" + iiStr + "_00";

			String pokemonStr = "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + iiStr + "\">";
			String pokemonName = "{tt=\"Pokemon GO IV Calculator:/text/pokemon-en/" + iiStr + "\"}";
			// Label markup: an anchor to the PokemonDetails virtual space wrapped around the name
			// tooltip.
			pokemonStr = "<A type=\"vs\" ref=\"Pokemon GO IV Calculator:/vs/Pokemon GO IV Calculator/PokemonDetails\"><IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + iiStr + "\"></A>";
			
			KString  pokemon = new KString(KString.Type.HTML, pokemonStr);

			// GRID
			UIContainer gridP = new UIContainer(Atom.get("GRID_" + ii));
			// Each entry gets its own FlexLayout with dir set to 2, holding the image first and
			// then the label, whose align is set to 2.
			FlexLayout gl = new FlexLayout(Atom.LAYOUT_MANAGER);
			gridP.setLayoutMgr(gl);
			fl.add(gridP);
			gl.setInt(Atom.get("dir"), 2);


			UIImage image = new UIImage(Atom.get("IMG_" + ii));
			UILabel label = new UILabel(Atom.get("LABEL_" + ii));
			gl.add(image);

			FlexData gd2 = gl.add(label);
			gd2.setInt(Atom.get("align"), 2); 

			// The title reads "001 " followed by the name tooltip and is set on both image and
			// label.
			KString pokemonTitle = new KString(KString.Type.PLAIN, iiStr + " " + pokemonName);

			image.setImage(IImageTarget.lookUp(evt.getSource(), imageStr));

			image.setVSFocusComponent("PokemonDetails");
			image.setTitle(pokemonTitle);

			label.setText(pokemon);
			label.setTitle(pokemonTitle);
		}


	}
	
	/**
	 * Runs when a client connects and sets the session locale from the language IVCalculator
	 * returns for this virtual space.
	 */
	@OnUIConnect(name="")
    public void onUIConnect(UIConnectEvent evt) throws PropTypeException {
        IVCalculator main = evt.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
        evt.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(evt.getVirtualSpace())));
    }
	
}
