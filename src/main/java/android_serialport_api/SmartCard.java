// 厂商本地库 SmartCard 不在本工程内、不重新构建：库不在时照常加载本类，其 native 方法不可用。
package android_serialport_api;

/**
 * Holds only static native entry points with no Java logic; each method returns an int whose
 * meaning is set by the native side.
 */
public class SmartCard
{
	int mFd = 0;
	
	static {
		try {
			// On Android this name resolves to libSmartCard.so in the app's native library
			// directory.
			System.loadLibrary("SmartCard");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If loading failed, calling any native method here throws UnsatisfiedLinkError at the call.
	 */
	public static native int UartOpen();
	public static native int UartClose();

	public static native int InitClassName(byte[] v1, byte[] v2, byte[] v3);
	public static native int DeInitClassName();
	
	public static native int GetChallenge(int v1, byte[] v2);
	public static native int GetResponse(int v1, byte[] v2);
	
	public static native int DeleteFile();
	public static native int InitMF(byte v1, byte v2, byte v3, int v4, byte[] v5);
	public static native int InitADF(char v1, byte v2, int v3, byte[] v4);
	public static native int InitBEF(char v1, byte v2, char v3, char v4);
	public static native int InitREF(char v1, byte v2, char v3, char v4);
	
	public static native int UpdateBinary(byte v1, byte v2, int v3, byte[] v4,int v5);
	public static native int ReadBinary(byte v1, byte v2, int v3, byte[] v4);
	public static native int UpdateRecord(byte v1, int v2, int v3, byte[] v4, int v5);
	public static native int ReadRecord(byte v1, int v2, byte[] v3, int v4);
	public static native int AppendRecord(byte v1, int v2, byte[] v3, int v4);
	public static native int SelectFile(int v1, int v2, int v3, byte[] v4);
	
	public static native int ReadIBAN(int v1, byte[] v2);
}
