/*
 * Builds the tablet portrait details panel for the Pokémon number currently selected in the shared
 * IVCalculator instance. A static block parses the bundled Pokémon and move JSON arrays once per
 * class load. onUICreate then reads the selected entry and fills the number label, image and two
 * type labels with colored backgrounds. It also appends a type icon plus a label for each quick
 * and charged move into two grid containers. onUIConnect sets the client session locale from the
 * calculator's language.
 */
package com.landelix.pokemongoiv.UI.Tablet.portrait;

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
import java.io.Reader;

import org.jose4j.json.internal.json_simple.JSONArray;
import org.jose4j.json.internal.json_simple.JSONObject;
import org.jose4j.json.internal.json_simple.parser.JSONParser;
import org.jose4j.json.internal.json_simple.parser.ParseException;

@UI(ref = "Pokemon GO IV Calculator:/panel/tablet/portrait/PokemonDetailsTablet")
public class PokemonDetailsTablet {
	/**
	 * Language codes and their display names, matched by index: the code at index i goes with the
	 * name at index i.
	 */
	public static final String[] LANGUAGE_CODES = { "en", "fr" };
	public static final String[] LANGUAGES = { "English", "French" };
	
	/**
	 * Parsed contents of pokemon.json, shared by all instances; onUICreate looks up its elements
	 * by position.
	 */
	private static JSONArray jsonPokemon;
	/**
	 * Per-instance scratch references into the parsed JSON, overwritten on each onUICreate call.
	 */
	private JSONArray jsonType;
	private JSONObject jsonType1;
	private JSONObject jsonType2;
	/**
	 * Parsed contents of move.json, scanned from start to end to find each move's type.
	 */
	private static JSONArray jsonPokemonMove;
	private JSONObject jsonMoveType;
	private JSONArray jsonQuickMoves;
	private JSONObject jsonQuickMove;
	private JSONArray jsonChargedMoves;
	private JSONObject jsonChargedMove;
	
	static {
		// Both readers are opened before either file is parsed, and the nested try-with-resources
		// closes them inner first.
		try (Reader readerPokemon = new BufferedReader(new InputStreamReader(
				IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/pokemon.json")))) {
			try (Reader readerPokemonMove = new BufferedReader(new InputStreamReader(
					IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/move.json")))) {
				jsonPokemon = (JSONArray) new JSONParser().parse(readerPokemon);
				jsonPokemonMove = (JSONArray) new JSONParser().parse(readerPokemonMove);
			}
		} catch (IOException | ParseException e) {
			ILog.SEVERE(PokemonDetailsTablet.class, "Failed parsing JSON's", e);
		}
	}
	
	@OnUICreate(name="")
	public void onUICreate( UICreateEvent event ) throws KStringException, PropException {
		
		UIImage image = event.getPanelUIComponent("gridContainer/pokemonImage", UIImage.class);
		UIComp pokedexLabel = (UIComp) event.getPanelUIComponent("gridContainer/gridContainer/pokemonIdLabel", UILabel.class);
		
		// The number comes from the virtual space's IVCalculator instance, so whatever was
		// selected before the panel opened decides its content.
		int pokedex = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class).getSelectedPokemon();
		// Zero-pads to three digits, e.g. 7 becomes "007" and 151 stays "151"; the same string
		// feeds both the label and the image reference.
		String pokedexStr = String.format("%03d", pokedex);
		pokedexLabel.setText(pokedexStr);
		
		// For number 25 this gives the resource ".../pokemon_icon_025_00".
		String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_" + pokedexStr + "_00";
		
		
		image.setImage(IImageTarget.lookUp(event.getSource(), imageStr));
		
		UIComp type1 = (UIComp) event.getPanelUIComponent("gridContainer/gridType/type1Label", UILabel.class);
		UIComp type2 = (UIComp) event.getPanelUIComponent("gridContainer/gridType/type2Label", UILabel.class);
		
		// Assumes pokemon.json is ordered by number with no gaps, so number 25 is read from index
		// 24; a number of 0 or one past the array size throws IndexOutOfBoundsException.
		JSONObject jsonCpt = (JSONObject) jsonPokemon.get(pokedex-1);
		jsonType = (JSONArray) jsonCpt.get("types");
		jsonType1 = (JSONObject) jsonType.get(0);
		// Lowercased so it matches the text resource names under types-en and the lowercase cases
		// of the color switch below.
		String type1Str = ((String) jsonType1.get("name")).toLowerCase();
		KString type1KStr = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/types-en/" + type1Str + "\">");
		type1.setText(type1KStr);
		
		// Stays null when the entry lists only one type; elements after index 1 are ignored.
		String type2Str = null;
		if(jsonType.size() > 1) {
			jsonType2 = (JSONObject) jsonType.get(1);
			type2Str = (String) jsonType2.get("name");
		}

		if(type2Str != null) {
			type2Str = type2Str.toLowerCase();
			KString type2KStr = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/types-en/" + type2Str + "\">");
			type2.setText(type2KStr);
		} else {
			// Clearing the label and setting type2Str to "" avoids switching on null, which throws
			// NullPointerException, and sends a single-typed entry to the white default color
			// below.
			type2.setText("");
			type2Str = "";
		}

		// Each known type name maps to a fixed background color; any other name, including the
		// empty string, falls to white. This table and the one for color2 must be edited together
		// to keep both labels consistent.
		GColor color1;
		switch (type1Str) {
		case "normal": color1 = new GColor(185,185,147); break;
		case "fire": color1 = new GColor(243,153,89); break;
		case "water": color1 = new GColor(134,166,243); break;
		case "electric": color1 = new GColor(249,217,89); break;
		case "grass": color1 = new GColor(147,211,115); break;
		case "ice": color1 = new GColor(173,224,224); break;
		case "fighting": color1 = new GColor(205,77,96); break;
		case "poison": color1 = new GColor(179,102,179); break;
		case "ground": color1 = new GColor(230,205,134); break;
		case "flying": color1 = new GColor(185,166,243); break;
		case "psychic": color1 = new GColor(249,121,160); break;
		case "bug": color1 = new GColor(185,198,77); break;
		case "rock": color1 = new GColor(198,179,96); break;
		case "ghost": color1 = new GColor(141,121,173); break;
		case "dragon": color1 = new GColor(141,96,249); break;
		case "dark": color1 = new GColor(141,121,109); break;
		case "steel": color1 = new GColor(198,198,217); break;
		case "fairy": color1 = new GColor(241,173,189); break;
		default: color1 = new GColor(255,255,255);
		}
		
		GColor color2;
		switch (type2Str) {
		case "normal": color2 = new GColor(185,185,147); break;
		case "fire": color2 = new GColor(243,153,89); break;
		case "water": color2 = new GColor(134,166,243); break;
		case "electric": color2 = new GColor(249,217,89); break;
		case "grass": color2 = new GColor(147,211,115); break;
		case "ice": color2 = new GColor(173,224,224); break;
		case "fighting": color2 = new GColor(205,77,96); break;
		case "poison": color2 = new GColor(179,102,179); break;
		case "ground": color2 = new GColor(230,205,134); break;
		case "flying": color2 = new GColor(185,166,243); break;
		case "psychic": color2 = new GColor(249,121,160); break;
		case "bug": color2 = new GColor(185,198,77); break;
		case "rock": color2 = new GColor(198,179,96); break;
		case "ghost": color2 = new GColor(141,121,173); break;
		case "dragon": color2 = new GColor(141,96,249); break;
		case "dark": color2 = new GColor(141,121,109); break;
		case "steel": color2 = new GColor(198,198,217); break;
		case "fairy": color2 = new GColor(241,173,189); break;
		default: color2 = new GColor(255,255,255);
		}
		
		type1.getStyles().setBackgroundColor(color1);
		type2.getStyles().setBackgroundColor(color2);
		
		// Moves are appended through the container's GridLayout, so their on-screen order is the
		// order of the add calls.
		UIContainer gridContainer = event.getSource().getUIPanel().getFirstUIComponentNull("gridQuickMove", UIContainer.class);
		GridLayout gridLayout = (GridLayout) gridContainer.getLayoutMgr();
		UILabel labelQuickMove = null;
		
		jsonQuickMoves = (JSONArray) jsonCpt.get("quickMoves");
		
		String quickMove;
		String moveType;
		// For each quick move, the icons of every move.json entry whose name matches ignoring case
		// are added first, then the move's label, so a move normally fills an icon cell followed
		// by a text cell; a move with no match adds only its label.
		for (int i = 0; i<jsonQuickMoves.size(); i++) {
			jsonQuickMove = (JSONObject) jsonQuickMoves.get(i);
			// The full name, not the shortened text key, is compared with move.json names below; a
			// name shorter than five characters makes the substring call throw.
			quickMove = (String) jsonQuickMove.get("name");
			// Text keys of quick moves omit the last 5 characters of the move name
			String quickMoveFinal = quickMove.substring(0, quickMove.length() - 5);
			
			KString KquickMove = new KString( KString.Type.PLAIN ,
	                "{tt=\"Pokemon GO IV Calculator:/text/moves-en/" + quickMoveFinal + "\"}");
			// Atom names follow the position in the move list, e.g. LABEL_0, LABEL_1, keeping the
			// labels in this grid distinct.
			labelQuickMove = new UILabel( Atom.get("LABEL_"+i) );
			labelQuickMove.setText( KquickMove );
			
			for( int j = 0; j < jsonPokemonMove.size(); j++ ) {
				
				JSONObject jsonCptMove = (JSONObject) jsonPokemonMove.get(j);
				String move = (String) jsonCptMove.get("name");
				// An image is created for every move.json entry scanned, but only entries whose
				// name matches are added to the grid.
				UIImage typeImage = new UIImage( Atom.get("QuickMove_"+j) );
				
				if (move.equalsIgnoreCase(quickMove)) {
					// The move's type name, lowercased, selects the icon resource under
					// image/others/types.
					jsonMoveType = (JSONObject) jsonCptMove.get("pokemonType");
					moveType = (String) jsonMoveType.get("name");
					moveType = moveType.toLowerCase();
					System.out.println("!!!!!!!" + moveType);
					String typeImageStr = "Pokemon GO IV Calculator:/image/others/types/" + moveType;
					typeImage.setImage(IImageTarget.lookUp(event.getSource(), typeImageStr));
					gridLayout.add(typeImage);
				}
			}
			gridLayout.add(labelQuickMove);
		}
		
		UIContainer gridChargedMove = event.getSource().getUIPanel().getFirstUIComponentNull("gridChargedMove", UIContainer.class);
		GridLayout gridLayoutChargedMove = (GridLayout) gridChargedMove.getLayoutMgr();
		UILabel labelChargedMove = null;
		
		// Charged moves come from the "cinematicMoves" key and use their full name as the text
		// key, unlike quick moves, which drop the last five characters.
		jsonChargedMoves = (JSONArray) jsonCpt.get("cinematicMoves");
		int nbChargedMoves = jsonChargedMoves.size();
		
		String chargedMove;
		for (int i = 0; i<nbChargedMoves; i++) {
			jsonChargedMove = (JSONObject) jsonChargedMoves.get(i);
			chargedMove = (String) jsonChargedMove.get("name");
			
			KString KchargedMove = new KString( KString.Type.PLAIN ,
	                "{tt=\"Pokemon GO IV Calculator:/text/moves-en/" + chargedMove + "\"}");
			// The double underscore gives names LABEL__0, LABEL__1, distinct from the quick-move
			// label names.
			labelChargedMove = new UILabel( Atom.get("LABEL__"+i) );
			labelChargedMove.setText( KchargedMove );
			
			// Same matching as for quick moves: every case-insensitive name match adds its type
			// icon before the charged move's label.
			for( int j = 0; j < jsonPokemonMove.size(); j++ ) {
				
				JSONObject jsonCptMove = (JSONObject) jsonPokemonMove.get(j);
				String move = (String) jsonCptMove.get("name");
				UIImage typeImage = new UIImage( Atom.get("QuickMove_"+j) );
				
				if (move.equalsIgnoreCase(chargedMove)) {
					jsonMoveType = (JSONObject) jsonCptMove.get("pokemonType");
					moveType = (String) jsonMoveType.get("name");
					moveType = moveType.toLowerCase();
					String typeImageStr = "Pokemon GO IV Calculator:/image/others/types/" + moveType;
					typeImage.setImage(IImageTarget.lookUp(event.getSource(), typeImageStr));
					gridLayoutChargedMove.add(typeImage);
				}
			}
			gridLayoutChargedMove.add(labelChargedMove);
		}
	}
	
	/**
	 * Runs when a client connects to the panel; it reads the calculator's language for this
	 * virtual space and applies the matching LocaleInfo as that client session's locale.
	 */
	@OnUIConnect( name="" )
    public void onUIConnect(UIConnectEvent event) throws PropTypeException
    {
        IVCalculator main = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);

        LocaleInfo locale = LocaleInfo.getLocaleInfo(main.getLanguage(event.getVirtualSpace()));
        event.getClientSessionGyro().setLocale( locale );
    }
}
