/*
 * Builds the detail panel for one Pokemon from two JSON resources that the static initializer
 * parses once per class load into shared static arrays. When the panel is created, onUICreate gets
 * the selected Pokedex number from the IVCalculator runtime instance and uses it to index the
 * Pokemon array. It then fills in the id label, the type labels and their background colors, and
 * the icon. Next it fills two grids with quick and charged moves, adding a type icon for each move
 * whose name matches an entry in the move array. The instance JSON fields only hold intermediate
 * values and are overwritten on every create. On connect, the client session locale is set from
 * the language that IVCalculator reports.
 */
package com.landelix.pokemongoiv.UI.Desktop;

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
import com.iizix.prop.Styles;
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

@UI(ref="Pokemon GO IV Calculator:/panel/desktop/PokemonDetailsDesktop")
public class PokemonDetails 
{    
    public static final String[] LANGUAGE_CODES = { "en", "fr"};
    public static final String[] LANGUAGES = {"English", "French"};
    
    //Parsed json fields
    private static JSONArray jsonPokemon;
    /**
     * Shared by every instance and scanned in full, comparing names without case, once for each
     * move the Pokemon lists.
     */
    private static JSONArray jsonPokemonMove;
    /**
     * Working values of the most recent onUICreate call; each iteration overwrites them and
     * nothing else in this class reads them.
     */
    private JSONObject jsonMoveType;
    private JSONArray jsonType;
    private JSONArray jsonQuickMoves;
    private JSONObject jsonQuickMove;
    private JSONArray jsonChargedMoves;
    private JSONObject jsonChargedMove;
    private JSONObject jsonType1;
    private JSONObject jsonType2;
    
    //Parse pokemon and move name/stats from json files
    static {
        // Both resources are loaded through IVCalculator's class loader, and try-with-resources
        // closes both readers even if parsing throws.
        try(Reader readerPokemon = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/pokemon.json")));
            Reader readerPokemonMove = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/move.json")));) {
                // The casts assume each file's top-level value is a JSON array.
                jsonPokemon = (JSONArray) new JSONParser().parse(readerPokemon);
                jsonPokemonMove = (JSONArray) new JSONParser().parse(readerPokemonMove);
        }
        catch(IOException | ParseException ex) {
            // After this log, the static arrays stay null, so a later onUICreate fails when it
            // first dereferences jsonPokemon.
            ILog.SEVERE(PokemonDetails.class, "Failed parsing JSON's", ex);
        }
    }
    
    /**
     * Runs when the panel is created and builds all of its content in one pass: header first, then
     * the quick-move grid, then the charged-move grid.
     */
    @OnUICreate(name="")
    public void onUICreate(UICreateEvent event) throws KStringException, PropException {
        UIImage image = event.getPanelUIComponent("Center/gridContainer/pokemonImage", UIImage.class);
        UIComp pokedexLabel = event.getPanelUIComponent("Center/gridContainer/gridContainer/pokemonIdLabel", UILabel.class);
        // The number is 1-based: Pokedex 25 reads index 24 at the jsonPokemon lookup and is
        // formatted as "025".
        int pokedex = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class).getSelectedPokemon();
        // Zero-padded to three digits so the label text and the image resource name agree, e.g. 7
        // becomes "007"; numbers above 999 get more digits.
        String pokedexStr = String.format("%03d", pokedex);
        pokedexLabel.setText(pokedexStr);
        UIComp type1 = event.getPanelUIComponent("Center/gridContainer/gridType/type1Label", UILabel.class);
        UIComp type2 = event.getPanelUIComponent("Center/gridContainer/gridType/type2Label", UILabel.class);
        // Assumes pokemon.json is ordered by Pokedex number starting at 1; a number of 0 or beyond
        // the array size throws IndexOutOfBoundsException.
        JSONObject jsonCpt = (JSONObject)jsonPokemon.get(pokedex - 1);
        jsonType = (JSONArray)jsonCpt.get("types");
        int nbType = jsonType.size();
        // A first type is always read, so an empty "types" array throws here.
        jsonType1 = (JSONObject)jsonType.get(0);
        String type2Str = null;
        String type1Str = (String)jsonType1.get("name");
        // Only the second entry is read when present; any further types are ignored.
        if (nbType > 1) {
            jsonType2 = (JSONObject)jsonType.get(1);
            type2Str = (String)jsonType2.get("name");
        }
        // Lowercased so it matches both the text resource keys and the color switch cases, e.g.
        // "FIRE" becomes "fire".
        type1Str = type1Str.toLowerCase();
        // The HTML tag refers to a text entry named after the type, always in the types-en table
        // whatever the session locale.
        KString type1KStr = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/types-en/" + type1Str + "\">");
        type1.setText(type1KStr);
        if(type2Str != null) {
            type2Str = type2Str.toLowerCase();
            KString type2KStr = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/types-en/" + type2Str + "\">");
            type2.setText(type2KStr);
        }
        else {
            // For a single-typed Pokemon the label is cleared and type2Str is set to an empty
            // string, because switching on a null String throws NullPointerException; the empty
            // string falls to the white default.
            type2.setText("");
            type2Str = "";
        }

        // For Pokedex 25 this resolves to pokemon_icon_025_00.
        String imageStr = "Pokemon GO IV Calculator:/image/pokemons/pokemon_icon_" + pokedexStr + "_00";
        image.setImage(IImageTarget.lookUp(event.getSource(), imageStr));
        GColor type1Color;
        // Maps the lowercase type name to a background color; any name not listed gets white.
        switch(type1Str) {
            case "normal": type1Color = new GColor(185,185,147); break;
            case "fighting": type1Color = new GColor(205,77,96); break;
            case "flying": type1Color = new GColor(185,166,243); break;
            case "poison": type1Color = new GColor(179,102,179); break;
            case "ground": type1Color = new GColor(230,205,134); break;
            case "rock": type1Color = new GColor(198,179,96); break;
            case "bug": type1Color = new GColor(185,198,77); break;
            case "ghost": type1Color = new GColor(141,121,173); break;
            case "steel": type1Color = new GColor(198,198,217); break;
            case "fire": type1Color = new GColor(243,153,89); break;
            case "water": type1Color = new GColor(134,166,243); break;
            case "grass": type1Color = new GColor(147,211,115); break;
            case "electric": type1Color = new GColor(249,217,89); break;
            case "psychic": type1Color = new GColor(249,121,160); break;
            case "ice": type1Color = new GColor(173,224,224); break;
            case "dragon": type1Color = new GColor(141,96,249); break;
            case "dark": type1Color = new GColor(141,121,109); break;
            case "fairy": type1Color = new GColor(241,173,189); break;
            default: type1Color = new GColor(255,255,255); break;
        }
        GColor type2Color;
        // Uses the same table as the first type, so both labels color the same type identically.
        switch(type2Str) {
            case "normal": type2Color = new GColor(185,185,147); break;
            case "fighting": type2Color = new GColor(205,77,96); break;
            case "flying": type2Color = new GColor(185,166,243); break;
            case "poison": type2Color = new GColor(179,102,179); break;
            case "ground": type2Color = new GColor(230,205,134); break;
            case "rock": type2Color = new GColor(198,179,96); break;
            case "bug": type2Color = new GColor(185,198,77); break;
            case "ghost": type2Color = new GColor(141,121,173); break;
            case "steel": type2Color = new GColor(198,198,217); break;
            case "fire": type2Color = new GColor(243,153,89); break;
            case "water": type2Color = new GColor(134,166,243); break;
            case "grass": type2Color = new GColor(147,211,115); break;
            case "electric": type2Color = new GColor(249,217,89); break;
            case "psychic": type2Color = new GColor(249,121,160); break;
            case "ice": type2Color = new GColor(173,224,224); break;
            case "dragon": type2Color = new GColor(141,96,249); break;
            case "dark": type2Color = new GColor(141,121,109); break;
            case "fairy": type2Color = new GColor(241,173,189); break;
            default: type2Color = new GColor(255,255,255); break;
        }
        // The colors only take effect once written into each label's styles.
        Styles style1 = type1.getStyles();
        style1.setBackgroundColor(type1Color);
        Styles style2 = type2.getStyles();
        style2.setBackgroundColor(type2Color);
        System.out.println("UI Create OK");
        
        // The container is found by name on the panel, and the GridLayout cast requires its layout
        // manager to be a grid.
        UIContainer gridContainer = event.getSource().getUIPanel().getFirstUIComponentNull("gridQuickMove", UIContainer.class);
        GridLayout gridLayout = (GridLayout)gridContainer.getLayoutMgr();
        UILabel labelQuickMove = null;
        jsonQuickMoves = (JSONArray)jsonCpt.get("quickMoves");
        int nbQuickMoves = jsonQuickMoves.size();
        int nbMoves = jsonPokemonMove.size();
        for(int i=0; i<nbQuickMoves; i++) {
            jsonQuickMove = (JSONObject)jsonQuickMoves.get(i);
            String quickMove = (String)jsonQuickMove.get("name");
            // Drops the last five characters for the text key only, e.g. a 12-character name keeps
            // 7; the full name is still used for matching below, and a name shorter than five
            // characters throws.
            String quickMoveFinal = quickMove.substring(0, quickMove.length()-5);
            KString KquickMove = new KString(KString.Type.PLAIN, "{tt=\"Pokemon GO IV Calculator:/text/moves-en/"+ quickMoveFinal + "\"}");
            // Atom ids come from the loop index, so labels are LABEL_0, LABEL_1 and so on within
            // this grid.
            labelQuickMove =  new UILabel(Atom.get("LABEL_" + i));
            labelQuickMove.setText(KquickMove);
            // For each quick move, every entry in move.json is checked. Each match adds a type
            // icon before the label, so the grid reads icon then name. With no match the label is
            // added alone, and duplicate names add several icons.
            for(int ii=0; ii<nbMoves; ii++) {
                JSONObject jsonCptMove = (JSONObject)jsonPokemonMove.get(ii);
                String move = (String)jsonCptMove.get("name");
                // An image is built on every pass, but only matching ones are added; its id
                // follows the move's position in move.json.
                UIImage typeImage = new UIImage(Atom.get("QuickMove_" + ii)); 
                if (move.equalsIgnoreCase(quickMove)) {
                    jsonMoveType = (JSONObject)jsonCptMove.get("pokemonType");
                    String moveType = (String)jsonMoveType.get("name");
                    moveType = moveType.toLowerCase();
                    System.out.println("!!!!!!!" + moveType);
                    // The icon path is built from the move type lowercased, e.g. "water" gives
                    // .../types/water.
                    String typeImageStr = "Pokemon GO IV Calculator:/image/others/types/" + moveType;
                    typeImage.setImage(IImageTarget.lookUp(event.getSource(), typeImageStr));
                    gridLayout.add(typeImage);
                }
            }
            gridLayout.add(labelQuickMove);
        }
        
        UIContainer gridChargedMove = event.getSource().getUIPanel().getFirstUIComponentNull("gridChargedMove", UIContainer.class);
        GridLayout gridLayoutChargedMove = (GridLayout)gridChargedMove.getLayoutMgr();
        UILabel labelChargedMove = null;
        // Charged moves come from the "cinematicMoves" key and, unlike quick moves, their names
        // are used untrimmed for both the text key and matching.
        jsonChargedMoves = (JSONArray)jsonCpt.get("cinematicMoves");
        int nbChargedMoves = jsonChargedMoves.size();
        for(int i=0; i<nbChargedMoves; i++) {
            jsonChargedMove = (JSONObject)jsonChargedMoves.get(i);
            String chargedMove = (String)jsonChargedMove.get("name");
            KString KchargedMove = new KString(KString.Type.PLAIN, "{tt=\"Pokemon GO IV Calculator:/text/moves-en/"+ chargedMove + "\"}");
            // The double underscore keeps these ids apart from the quick-move labels.
            labelChargedMove =  new UILabel(Atom.get("LABEL__" + i));
            labelChargedMove.setText(KchargedMove);
            for(int ii=0; ii<nbMoves; ii++) { 
                JSONObject jsonCptMove = (JSONObject)jsonPokemonMove.get(ii);
                String move = (String)jsonCptMove.get("name");
                // Charged-move icons reuse the QuickMove_ prefix, keyed by position in move.json.
                UIImage typeImage = new UIImage(Atom.get("QuickMove_" + ii));
                if (move.equalsIgnoreCase(chargedMove)) {
                    jsonMoveType = (JSONObject)jsonCptMove.get("pokemonType");
                    String moveType = (String)jsonMoveType.get("name");
                    moveType = moveType.toLowerCase();
                    System.out.println("!!!!!!!" + moveType);
                    String typeImageStr = "Pokemon GO IV Calculator:/image/others/types/" + moveType;
                    typeImage.setImage(IImageTarget.lookUp(event.getSource(), typeImageStr));
                    gridLayoutChargedMove.add(typeImage);
                }
            }
            gridLayoutChargedMove.add(labelChargedMove);
        }
    }
    
    /**
     * Runs on each client connect and sets that session's locale to the language IVCalculator
     * returns for this virtual space.
     */
    @OnUIConnect(name="")
    public void onUIConnect(UIConnectEvent event) throws PropTypeException {
        IVCalculator main = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
        event.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(event.getVirtualSpace())));
    }
}
