/*
 * Fills the landscape tablet details panel for the Pokémon whose id IVCalculator reports as
 * selected. Two bundled JSON arrays, the Pokémon list and the move list, are parsed once when the
 * class loads and shared by every instance. onUICreate reads the selected entry and sets the id
 * label, the two type labels with tooltip text and background colours, and the icon. It then
 * appends one row per quick move and per charged move to two grid containers, looking up each
 * move's type icon in the move list. onUIConnect sets the client session locale from the language
 * held by IVCalculator.
 */
package com.landelix.pokemongoiv.UI.Tablet.landscape;

import com.landelix.pokemongoiv.vs.IVCalculator;
import com.iizix.ILog;
import com.iizix.LocaleInfo;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.Atom;
import com.iizix.prop.GColor;
import com.iizix.prop.PropException;
import com.iizix.prop.PropTypeException;
import com.iizix.prop.image.IImageTarget;
import com.iizix.prop.ui.GridLayout;
import com.iizix.prop.ui.UIComp;
import com.iizix.prop.ui.UIContainer;
import com.iizix.prop.ui.UIImage;
import com.iizix.prop.ui.UILabel;
import com.iizix.text.KString;
import com.iizix.text.KStringException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jose4j.json.internal.json_simple.JSONArray;
import org.jose4j.json.internal.json_simple.JSONObject;
import org.jose4j.json.internal.json_simple.parser.JSONParser;
import org.jose4j.json.internal.json_simple.parser.ParseException;

@UI(ref = "Pokemon GO IV Calculator:/panel/tablet/landscape/PokemonDetailsTablet")


public class PokemonDetailsTablet {

	/**
	 * Parsed once by the static initializer and shared by all panels; they remain null if reading
	 * or parsing fails, because that error is only logged.
	 */
	private static JSONArray jsonPokemon, jsonPokemonMove;

	/**
	 * Scratch values written during onUICreate; each call overwrites them, so they carry nothing
	 * from one panel creation to the next.
	 */
	private JSONObject jsonMoveType;

	private JSONArray jsonType, jsonQuickMoves;
	private JSONObject jsonQuickMove;

	private JSONArray jsonChargedMoves;
	private JSONObject jsonChargedMove;

	private JSONObject jsonType1, jsonType2;

	
	/**
	 * Parallel arrays: the code at an index matches the display name at the same index, e.g. "fr"
	 * with "French".
	 */
	public static final String[] LANGUAGE_CODES = new String[] { "en", "fr" };
    public static final String[] LANGUAGES = new String[] { "English", "French" };
		
	static {
        try {
            // Both resources are read through the IVCalculator class loader and closed by
            // try-with-resources even when parsing throws; the top-level value of each file must
            // be a JSON array or the cast fails.
            try (BufferedReader brPokemon = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/pokemon.json")));
            		BufferedReader brPokemonMove = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/move.json")));) {
            	
                // Recuperation des cpt dans le .json
                jsonPokemon = (JSONArray)new JSONParser().parse(brPokemon);
                jsonPokemonMove = (JSONArray)new JSONParser().parse(brPokemonMove);
            }
        }
        catch (IOException | ParseException ex) {
            // The failure is logged rather than rethrown, so the class still loads and any later
            // use of the arrays meets null.
            ILog.SEVERE(PokemonDetailsTablet.class, "Failed parsing JSON's", ex);
        }
    }
	
	@OnUICreate(name="")
	public void onUICreate(UICreateEvent evt) throws KStringException, PropException{

		// Récupération de l'image correspondante
		UIImage iconImage = evt.getPanelUIComponent("gridContainer/pokemonImage", UIImage.class);

		// Récupération de l'id du Pokémon selectionné
		UIComp id = evt.getPanelUIComponent("gridContainer/gridContainer/pokemonIdLabel", UILabel.class);
		int pokemonId = evt.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class).getSelectedPokemon();
		// The selected id is padded to three digits, so 7 shows as "007".
		id.setText(String.format("%03d", pokemonId));
		
		
		// Récupération du type1 et type2
		UIComp type1 = evt.getPanelUIComponent("gridContainer/gridType/type1Label", UILabel.class);
		UIComp type2 = evt.getPanelUIComponent("gridContainer/gridType/type2Label", UILabel.class);

		// Entries are looked up by position, assuming the array is ordered by id starting at 1: id
		// 25 reads index 24.
		JSONObject jsonCpt = (JSONObject)jsonPokemon.get(pokemonId - 1);
		jsonType = (JSONArray)jsonCpt.get("types");

		jsonType1 = (JSONObject)jsonType.get(0);
		String type1Str = (String)jsonType1.get("name");
		String type2Str = null;
		
		// Only a second entry in "types" produces a second type; any further entries are ignored.
		if(jsonType.size() > 1) {
			jsonType2 = (JSONObject)jsonType.get(1);
			type2Str = (String)jsonType2.get("name");
		}
		
		// Lowercasing gives the key form used both in the tooltip reference and in the colour
		// switch below.
		type1Str = type1Str.toLowerCase();
		// Traduction du nom avec le toolTip
		KString type1KStr = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/types-en/" + type1Str + "\">");
		type1.setText(type1KStr);

		// s'il n'y a pas de type2 type2 est vide
		if(type2Str != null) {
			type2Str = type2Str.toLowerCase();
			KString type2KStr = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/types-en/" + type2Str + "\">");
			type2.setText(type2KStr);
		}
		else {
			// An empty type2Str makes the second switch fall to its default, so a single-type
			// Pokémon gets a blank second label on a white background.
			type2.setText("");
			type2Str = "";
		}
		// Récupération de l'image correspondante
		String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_" + String.format("%03d", pokemonId) + "_00";
		iconImage.setImage(IImageTarget.lookUp(evt.getSource(), imageStr));

		// Cration de la couleur corespondante au type1 et type2
		GColor color1, color2;

		// Any type name not listed here falls back to white; the same table is repeated for the
		// second type.
		switch(type1Str) {
			case "fire":          color1 = new GColor(243, 153, 89); break;
			case "water":         color1 = new GColor(134, 166, 243); break;
			case "grass":         color1 = new GColor(147, 211, 115); break;
			case "electric":      color1 = new GColor(249, 217, 89); break;
			case "rock":          color1 = new GColor(198, 179, 96); break;
			case "ground":        color1 = new GColor(230, 205, 134); break;
			case "steel":         color1 = new GColor(198, 198, 217); break;
			case "fairy":         color1 = new GColor(241, 173, 189); break;
			case "psychic":       color1 = new GColor(249, 121, 160); break;
			case "bug":           color1 = new GColor(185, 198, 77); break;
			case "dragon":        color1 = new GColor(141, 96, 249); break;
			case "normal":        color1 = new GColor(185, 185, 147); break;
			case "flying":        color1 = new GColor(185, 166, 243); break;
			case "fighting":      color1 = new GColor(205, 77, 96); break;
			case "ice":           color1 = new GColor(173, 224, 224); break;
			case "poison":        color1 = new GColor(179, 102, 179); break;
			case "dark":          color1 = new GColor(141, 121, 109); break;
			case "ghost":         color1 = new GColor(141, 121, 173); break;
			default:              color1 = new GColor(255, 255, 255);
		}

		switch(type2Str) {
			case "fire":          color2 = new GColor(243, 153, 89); break;
			case "water":         color2 = new GColor(134, 166, 243); break;
			case "grass":         color2 = new GColor(147, 211, 115); break;
			case "electric":      color2 = new GColor(249, 217, 89); break;
			case "rock":          color2 = new GColor(198, 179, 96); break;
			case "ground":        color2 = new GColor(230, 205, 134); break;
			case "steel":         color2 = new GColor(198, 198, 217); break;
			case "fairy":         color2 = new GColor(241, 173, 189); break;
			case "psychic":       color2 = new GColor(249, 121, 160); break;
			case "bug":           color2 = new GColor(185, 198, 77); break;
			case "dragon":        color2 = new GColor(141, 96, 249); break;
			case "normal":        color2 = new GColor(185, 185, 147); break;
			case "flying":        color2 = new GColor(185, 166, 243); break;
			case "fighting":      color2 = new GColor(205, 77, 96); break;
			case "ice":           color2 = new GColor(173, 224, 224); break;
			case "poison":        color2 = new GColor(179, 102, 179); break;
			case "dark":          color2 = new GColor(141, 121, 109); break;
			case "ghost":         color2 = new GColor(141, 121, 173); break;
			default:              color2 = new GColor(255, 255, 255);
		}

		// Application des couleurs au type1 et type2
		type1.getStyles().setBackgroundColor(color1);
		type2.getStyles().setBackgroundColor(color2);

		UIContainer gridC = evt.getSource().getUIPanel().getFirstUIComponentNull("gridQuickMove", UIContainer.class);
		// The cast requires gridQuickMove to use a GridLayout; components are appended in order,
		// so each move contributes its type icon or icons followed by its name label.
		GridLayout gl = (GridLayout) gridC.getLayoutMgr();

		UILabel quickMoveLabel = null;
		jsonQuickMoves = (JSONArray)jsonCpt.get("quickMoves");


		for(int i = 0; i < jsonQuickMoves.size(); ++i) {

			String quickMove, quickMoveFinal, moveType, typeImageStr;
			KString KquickMove;
			jsonQuickMove = (JSONObject)jsonQuickMoves.get(i);

			quickMove = (String)jsonQuickMove.get("name");

			// Retrait des 5 derniers caractères (suffixe) du nom de l'attaque
			quickMoveFinal = quickMove.substring(0, quickMove.length() - 5);

			KquickMove = new KString(KString.Type.PLAIN, "{tt=\"Pokemon GO IV Calculator:/text/moves-en/" + quickMoveFinal + "\"}");
			// Label atoms are named by the move's position in the quickMoves array.
			quickMoveLabel = new UILabel(Atom.get("LABEL_" + i));
			quickMoveLabel.setText(KquickMove);

			UIImage typeImage;

			// Linear scan of the whole move list for each move: a fresh image is built for every
			// entry but added only when the names match ignoring case, so no match leaves the row
			// without an icon and several matches add several icons.
			for(int ii = 0; ii < jsonPokemonMove.size(); ++ii) {

				JSONObject jsonCptMove;
				jsonCptMove = (JSONObject)jsonPokemonMove.get(ii);

				String m = (String)jsonCptMove.get("name");

				// Image atom names come from the index in the move list, not from the move's
				// position in this Pokémon's list.
				typeImage = new UIImage(Atom.get("QuickMove_" + ii));
				
				if(m.equalsIgnoreCase(quickMove)) {
					jsonMoveType = (JSONObject)jsonCptMove.get("pokemonType");
					
					moveType = (String)jsonMoveType.get("name");
					// The lowercased type name becomes the icon file name under
					// image/others/types.
					moveType = moveType.toLowerCase();

					typeImageStr = "Pokemon GO IV Calculator:/image/others/types/" + moveType;


					typeImage.setImage(IImageTarget.lookUp(evt.getSource(), typeImageStr));

					gl.add(typeImage);
				}
			}
			gl.add(quickMoveLabel);
		}

		UIContainer gridCA = evt.getSource().getUIPanel().getFirstUIComponentNull("gridChargedMove", UIContainer.class);
		GridLayout gl2 = (GridLayout) gridCA.getLayoutMgr();

		UILabel chargedMoveLabel = null;
		// Charged moves come from "cinematicMoves"; unlike quick moves, their full name is used in
		// the tooltip key.
		jsonChargedMoves = (JSONArray)jsonCpt.get("cinematicMoves");


		for(int i = 0; i < jsonChargedMoves.size(); ++i) {

			String chargedMove, moveType, typeImageStr;
			KString KchargedMove;
			jsonChargedMove = (JSONObject)jsonChargedMoves.get(i);

			chargedMove = (String)jsonChargedMove.get("name");

			KchargedMove = new KString(KString.Type.PLAIN, "{tt=\"Pokemon GO IV Calculator:/text/moves-en/" + chargedMove + "\"}");
			// The double underscore keeps these label atom names apart from the quick move labels
			// built above.
			chargedMoveLabel = new UILabel(Atom.get("LABEL__" + i));
			chargedMoveLabel.setText(KchargedMove);

			UIImage typeImage;

			for(int ii = 0; ii < jsonPokemonMove.size(); ++ii) {

				JSONObject jsonCptMove;
				jsonCptMove = (JSONObject)jsonPokemonMove.get(ii);

				String m = (String)jsonCptMove.get("name");

				typeImage = new UIImage(Atom.get("QuickMove_" + ii));
				
				if(m.equalsIgnoreCase(chargedMove)) {

					jsonMoveType = (JSONObject)jsonCptMove.get("pokemonType");
					
					moveType = (String)jsonMoveType.get("name");
					moveType = moveType.toLowerCase();

					typeImageStr = "Pokemon GO IV Calculator:/image/others/types/" + moveType;

					typeImage.setImage(IImageTarget.lookUp(evt.getSource(), typeImageStr));

					gl2.add(typeImage);
				}
			}
			// The label is added after the scan, so the icon for a matched move precedes its name
			// in the grid.
			gl2.add(chargedMoveLabel);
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
