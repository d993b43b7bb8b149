/*
 * Holds one process-wide GameData in a static field, set and read through static accessors.
 */
package giant.jerryc.tools;

public class AppService {

	static AppService me;
	public AppService() {
		
	}
	
	private static GameData _gameData;

	public static GameData get_gameData() {
		return _gameData;
	}

	public static void set_gameData(GameData _gameData) {
		AppService._gameData = _gameData;
	}
	

}
