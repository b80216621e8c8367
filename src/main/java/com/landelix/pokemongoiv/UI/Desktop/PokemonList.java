/*
 * Builds the list panel by adding one cell for each Pokedex number from 1 to _nbPokemon to the
 * container named "Flex". Each cell is a nested flex container holding the Pokemon icon and a
 * label. The label is a link to the PokemonDetails virtual space, and both parts show the number
 * and name as a title. On connect, the session locale is set the same way as on the detail panel.
 */
package com.landelix.pokemongoiv.UI.Desktop;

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

@UI(ref="Pokemon GO IV Calculator:/panel/desktop/PokemonListDesktop")
public class PokemonList {
    /**
     * Public, static and mutable: the create loop reads it each time it runs and covers 1 to this
     * value inclusive, so 150 gives cells 001 to 150, and zero or a negative value leaves the
     * panel empty.
     */
    public static int _nbPokemon = 150;
    
    @OnUICreate(name="")
    public void pokemonCreate(UICreateEvent event) throws PropException, KStringException {
        // The FlexLayout cast requires the "Flex" container to use a flex layout manager.
        UIContainer flexContainer = event.getSource().getUIPanel().getFirstUIComponentNull("Flex", UIContainer.class);
        FlexLayout flexLayout = (FlexLayout)flexContainer.getLayoutMgr();
        for(int ii=1; ii<=_nbPokemon; ii++) {
        String iiStr = String.format("%03d", ii); 
        String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_" + iiStr +"_00";
        String pokemonStr = "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/"+ iiStr + "\">";
        // A plain-text placeholder for the name, used in the title so that Pokedex 25 shows "025"
        // followed by the resolved name.
        String pokemonName = "{tt=\"Pokemon GO IV Calculator:/text/pokemon-en/"+ iiStr + "\"}";
        // Wraps the name reference in an A element pointing at the PokemonDetails virtual space,
        // which makes the label a link.
        pokemonStr = "<A type=\"vs\" ref=\"Pokemon GO IV Calculator:/vs/Pokemon GO IV Calculator/PokemonDetails\"><IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/"+ iiStr + "\"></A>";
        KString pokemon = new KString(KString.Type.HTML, pokemonStr);
        // Ids are built from the Pokedex number (GRID_, IMG_, LABEL_), so each cell and its
        // children stay unique within the panel.
        UIContainer flexContainer2 = new UIContainer(Atom.get("GRID_" + ii));
        FlexLayout flexLayout2 = new FlexLayout(Atom.LAYOUT_MANAGER);
        flexContainer2.setLayoutMgr(flexLayout2);
        // The inner container is added to the outer layout before its own children, and the image
        // goes in before the label, so the icon sits first in every cell.
        flexLayout.add(flexContainer2);
        flexLayout2.setInt(Atom.get("dir"), 2);
        UIImage image = new UIImage(Atom.get("IMG_" + ii));
        UILabel label =  new UILabel(Atom.get("LABEL_" + ii));
        flexLayout2.add(image);
        FlexData flexData2 = flexLayout2.add(label);
        flexData2.setInt(Atom.get("align"), 2);
        KString pokemonTitle = new KString(KString.Type.PLAIN, iiStr + " " + pokemonName);
        image.setImage(IImageTarget.lookUp(event.getSource(), imageStr));
        image.setVSFocusComponent("PokemonDetails");
        image.setTitle(pokemonTitle);
        label.setText(pokemon);
        label.setTitle(pokemonTitle);
        }
        
    }
    
    @OnUIConnect(name="")
    public void onUIConnect(UIConnectEvent event) throws PropTypeException {
        IVCalculator main = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
        event.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(event.getVirtualSpace())));
    }

}
