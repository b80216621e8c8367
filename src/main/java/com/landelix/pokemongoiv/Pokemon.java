package com.landelix.pokemongoiv;

import com.landelix.pokemongoiv.vs.IVCalculator;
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

/** 
 * class that represents a Pokemon
 */

public class Pokemon 
{
	/**
	 * Pokedex number, starting at 1; the constructor reads entry id-1 of the pokemon table.
	 */
	int id;
	KString name;

	public int baseAtk;
	public int baseDef;
	public int cp;
	public int hp;
	public int baseHP;

	int stardust;
	public double level;
	public double minLvl;
	public double maxLvl;

	int range;
	int topIV;
	int nbLvl;	

	boolean topAtk;
	boolean topDef;
	boolean topHP;
	public double maxIV;
	public double minIV;
	boolean isShiny;
	
	/**
	 * Both tables are loaded once per class and shared by every instance.
	 */
	private static JSONArray jsonPokemon=null;
	private static JSONArray jsonLevels=null;
	private JSONArray jsonPokeType=null;
	private JSONObject jsonType1=null;
	private JSONObject jsonType2=null;
	
	static 
	{
		// If a file cannot be read or parsed, only a message is printed and the tables stay null.
		try (Reader r = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/pokemon.json")));
		     Reader readerLevels = new BufferedReader(new InputStreamReader(IVCalculator.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/levels.json")))) {
	           JSONParser jsonParser = new JSONParser();
	           jsonPokemon = (JSONArray) jsonParser.parse(r);
	           jsonParser = new JSONParser();
	           jsonLevels = (JSONArray) jsonParser.parse(readerLevels);
	          }
		  catch (IOException|ParseException ioe)
		  {
			  System.out.println("Error when loading Json files");
		  }
	};
	
	String type1, type2;
	String meteo;
	
 	/**
	 * creates a Pokemon by default
	 * @throws KStringException
	 */
	public Pokemon() throws KStringException
	{
		System.out.println("creation d'un pokemon par default");
		id=1;
		name = new KString(KString.Type.HTML,"Bulbasaur");
		type1 = "plante";
		type2 = "poison";	
		// Number of entries in the levels table scanned by getMinLvl and getMaxLvl.
		nbLvl=80;
		level=0.;
	}
	
 	/**
	 * creates a Pokemon from its pokedex number
	 * @throws KStringException
 	 * @param pokemonId - pokemon ID number
	 */
	public Pokemon(int pokemonId) throws KStringException
	{
		String idStr;
		id=pokemonId;
		nbLvl=80;
		level=0.;
		stardust=0;

		// Zero-pads to three digits, e.g. 7 becomes "007", to match the text reference keys.
		idStr=String.format("%03d",id);

		name = new KString(KString.Type.HTML,"<IZ type=\"tt\" ref=\"Pokemon GO IV Calculator:/text/pokemon-en/" + idStr + "\">"); 
		
		// The table must be ordered by pokedex number; an id below 1 or past its end throws
		// IndexOutOfBoundsException.
		JSONObject jsonCpt = (JSONObject) jsonPokemon.get(id-1);
		JSONObject jsonPokeStats = (JSONObject) jsonCpt.get("stats");
		// json_simple parses whole numbers as Long, so the value is unboxed to long before
		// narrowing to int.
		baseHP=(int)(long) jsonPokeStats.get("baseStamina");
		baseAtk=(int)(long) jsonPokeStats.get("baseAttack");
		baseDef=(int)(long) jsonPokeStats.get("baseDefense");

		jsonPokeType = (JSONArray) jsonCpt.get("types");
		int nbType = jsonPokeType.size();
		jsonType1 = (JSONObject) jsonPokeType.get(0);
		type1 = (String)jsonType1.get("name");
		
		// With a single type, type2 keeps whatever value it had, so it is null here.
		if (nbType > 1)
		{
			jsonType2 = (JSONObject) jsonPokeType.get(1);
			type2 = (String)jsonType2.get("name");
		}
	}
	
 	/**
	 * returns the pokemon ID
	 * @return ID - pokemon ID number
	 */
	public int getPokemonId()
	{
		return id;
	}
	
 	/**
	 * returns the pokemon name
	 * @return name - pokemon name
	 */
	public KString getPokemonName()
	{
		return name;
	}
	
	/** 
	 * returns the minimum possible level for a pokemon regarding stardust
	 * @return minLvl - minimum possible level (bound included) for a pokemon
	 */
	public double getMinLvl() 
	{
		// This local shadows the field; the field minLvl is not updated here.
		double minLvl = 1.;
		long minLvlJson = 0;
		long dustJson = 0;
		int dust = 0;
		
		// Scans upward and returns the first entry whose dust equals stardust, so the lowest
		// matching level wins.
		for (int i=0;i<nbLvl;i++)
		{
			JSONObject test = (JSONObject) jsonLevels.get(i);
			minLvlJson = (long) test.get("level");
			minLvl = minLvlJson;
			minLvl = minLvl + 1.;
		    dustJson = (long) test.get("dust");
		    dust = (int)dustJson;
		    if (dust==stardust)
		    {
		    	// Converts the entry's level value to a game level, e.g. 2 gives (2+1)/2 = 1.5.
		    	return minLvl/2.;
		    }
		}
		// 0 means no entry matched the current stardust.
		return 0;
	} 
	
	/** 
	 * returns the max possible level for a pokemon regarding stardust
	 * @return maxLvl - maximum possible level (bound included) for a pokemon
	 */	
	public double getMaxLvl() 
	{
		double maxLvl = 40.;
		long maxLvlJson = 40;
		long dustJson = 0;
		int dust = 0;
		
		// Scans downward, so the highest matching entry wins; this mirrors getMinLvl.
		for (int i=nbLvl-1;i>=0;i--)
		{
			JSONObject test = (JSONObject) jsonLevels.get(i);
			maxLvlJson = (long) test.get("level");
			maxLvl = maxLvlJson;
			maxLvl = maxLvl + 1.;
		    dustJson = (long) test.get("dust");
		    dust = (int)dustJson;
		    if (dust==stardust)
		    {
		    	return maxLvl/2.;
		    }
		}
		// 0 means no entry matched the current stardust.
		return 0;
	}
 
	/** 
	 * returns the corresponding CP multiplier scalar
	 * @return cpScalar - the corresponding CP multiplier scalar
	 */
	public double getCPScalar() 
	{
		// Uses the exact level when known, otherwise the minimum level; if both are 0, index -2
		// throws.
		int nbBoost = 0;

		if (level!=0)
		{
			nbBoost = (int)((level)*2);
		}
		else if (minLvl!=0)
		{
			nbBoost = (int)((minLvl)*2);
			
		}
		// Level L maps to entry 2L-2, e.g. level 1 gives entry 0 and level 1.5 gives entry 1.
		JSONObject test = (JSONObject) jsonLevels.get(nbBoost-2);
		// json_simple parses decimals as Double; an integer-valued cpScalar would be a Long and
		// fail this cast.
		double cpScalar = (double) test.get("cpScalar");
		return cpScalar;
	}
	
	/** 
	 * sets the cp value
	 * @param cpVal - value of the cp stat
	 */
	public void setCP(int cpVal) 
	{
		cp=cpVal;
	}
	
	/** 
	 * sets the hp value
	 * @param hpVal - value of the hp stat
	 */
	public void setHP(int hpVal) 
	{
		hp=hpVal;
	}
	
	/** 
	 * sets the stardust value
	 * @param stardustVal - value of the stardust modifier
	 */
	public void setStardust(int stardustVal) 
	{
		stardust=stardustVal;
	}
	
	boolean poweredUp;
	/** 
	 * sets the powerUp value
	 * @param poweredUpVal - boolean for the power up modifier
	 */
	public void setPoweredUp(boolean poweredUpVal) 
	{
		poweredUp=poweredUpVal;
	}
	
	/** 
	 * sets the level value
	 * @param levelVal - value of the level stat
	 */
	public void setLevel(double levelVal) 
	{
		level=levelVal;
	}
	
	/** 
	 * sets the minLvl value
	 * @param minLvlVal - minimum possible level (bound included) for a pokemon
	 */
	public void setMinLvl(double minLvlVal) 
	{
		minLvl=minLvlVal;
	}
	
	/** 
	 * sets the maxLvl value
	 * @param maxLvlVal - maximum possible level (bound included) for a pokemon
	 */
	public void setMaxLvl(double maxLvlVal) 
	{
		maxLvl=maxLvlVal;
	}
	
	/** 
	 * sets the range value
	 * @param rangeVal - range value between lowest and highest top IV possible
	 */
	public void setRange(int rangeVal)
	{
		range=rangeVal;
	}
	
	/** 
	 * sets the top IV value
	 * @param topIVVal - top IV possible computed
	 */
	public void setTopIV(int topIVVal) 
	{
		topIV=topIVVal;
	}
	
	/** 
	 * sets the top attack value
	 * @param topAtkVal - top attack box checked
	 */
	public void setTopAtk(boolean topAtkVal) 
	{
		topAtk=topAtkVal;
	}
	
	/** 
	 * sets the top defense value
	 * @param topDefVal - top defense box checked
	 */
	public void setTopDef(boolean topDefVal) 
	{
		topDef=topDefVal;
	}
	
	/** 
	 * sets the top health value
	 * @param topHPVal - top health box checked
	 */
	public void setTopHP(boolean topHPVal) 
	{
		topHP=topHPVal;
	}

};
