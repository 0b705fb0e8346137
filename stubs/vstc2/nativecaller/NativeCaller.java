// Stand-in for the IP-camera library vstc2 (native code), which no registry serves: there is no
// camera here, so every call does nothing and StartPPPP reports that no device answered (-1).
package vstc2.nativecaller;

public class NativeCaller {

	public static void Init() {
	}

	public static void Free() {
	}

	public static void PPPPInitial() {
	}

	public static void PPPPSetCallbackContext(Object callbackReceiver) {
	}

	public static int StartPPPP(String deviceId, String user, String password) {
		return -1;
	}

	public static void StopPPPP(String deviceId) {
	}

	public static void StartPPPPLivestream(String deviceId, int streamType) {
	}

	public static void StopPPPPLivestream(String deviceId) {
	}

	public static void PPPPGetSystemParams(String deviceId, int paramType) {
	}

	public static void PPPPPTZControl(String deviceId, int command) {
	}

	public static void PPPPCameraControl(String deviceId, int param, int value) {
	}

	public static void PPPPStartAudio(String deviceId) {
	}

	public static void PPPPStopAudio(String deviceId) {
	}

	public static void PPPPStartTalk(String deviceId) {
	}

	public static void PPPPStopTalk(String deviceId) {
	}

	public static void PPPPTalkAudioData(String deviceId, byte[] data, int length) {
	}
}
