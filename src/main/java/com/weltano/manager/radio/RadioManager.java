/*
 * Client-side wrapper that lets an app drive a radio service in another process over Binder.
 * create() builds one instance per Context and binds to the service with an explicit Intent. The
 * instance becomes usable only after the asynchronous onServiceConnected callback stores the
 * IRadioService proxy and hands the instance to the caller's ServiceListener. Every control method
 * forwards to that proxy: a missing connection becomes ERROR_SERVICE_DISCONNECTED, null or false,
 * and a thrown exception leaves the method's starting value. Two Binder stubs are registered with
 * the service and fan each event out to the local RadioListener and RadioSearchFreqListener lists.
 * destory(context) unregisters those stubs, unbinds and drops the map entry, after which create()
 * can be called again for that Context.
 */
package com.weltano.manager.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.weltano.manager.radio.util.LogUtils;
import com.weltano.service.radio.IRadioListener;
import com.weltano.service.radio.IRadioSearchFreqListener;
import com.weltano.service.radio.IRadioService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The RadioManager class is responsible for communicating with the RadioService class, and the RadioService class provides the interface for manipulating the car radio */
public class RadioManager {
    
    private static final String TAG = "RadioManager";
    
    /**
     * The Context given to create(). It is used to start, bind and later unbind the service, so it
     * has to stay the same object for the whole life of this instance.
     */
    private Context mContext = null;
    /**
     * Binder proxy to the remote service. It is null from construction until onServiceConnected
     * runs, and it is set back to null on disconnect and in destory(). Every API method tests it
     * before making a remote call.
     */
    private IRadioService mIRadioService = null;
    
    /**
     * Registry of one RadioManager per Context, keyed by the Context passed to create(). create()
     * refuses a second entry for the same key, and only destory(Context) removes one, so the map
     * keeps both the Context and its manager reachable until then.
     */
    private static HashMap<Context, RadioManager> mRadioManagerMap = new HashMap<Context, RadioManager>();
    
    private static final String RADIO_SERVICE_PKG_NAME = "com.weltano.service.radio";
    /**
     * The action is built from the package name, giving
     * "action.com.weltano.service.radio.RadioService". bindService() pairs it with setPackage(),
     * which makes the Intent explicit; Android rejects implicit Intents for bindService from API
     * 21 on.
     */
    private static final String ACTION_RADIO_SERVICE_NAME = "action."+RADIO_SERVICE_PKG_NAME+".RadioService";
    
    /**
     * Optional caller callback and may be null. When it is null, connection changes are only
     * logged, and the caller gets no callback that delivers this instance.
     */
    private ServiceListener mServiceListener = null;
    
    /**
     * Local RadioListener subscribers. The service only knows the single mIRadioListenerBinder
     * stub; this list decides who receives each event. Changes to it are made while holding the
     * list's own monitor.
     */
    private ArrayList<RadioListener> mRadioListenerList = new ArrayList<RadioListener>();
    /**
     * Local RadioSearchFreqListener subscribers. They are fed by mIRadioSearchFreqListenerBinder
     * in the same way that mRadioListenerList is fed by its stub.
     */
    private ArrayList<RadioSearchFreqListener> mRadioSearchFreqListenerList = new ArrayList<RadioSearchFreqListener>();
    
    /**
     * Constructor
     */
    private RadioManager(Context context, ServiceListener serviceListener) {
        LogUtils.i(TAG, "RadioManager("+context+", "+serviceListener+") enter");
        
        // Both fields have to be set before bindService(): it reads mContext, and the connection
        // callback reads mServiceListener. mServiceConnection is a field initializer, and Java
        // runs initializers before the constructor body, so it already exists at this point.
        this.mContext = context;
        this.mServiceListener = serviceListener;
        
        // Binding is asynchronous. The constructor returns while mIRadioService is still null, so
        // API calls made right after create() return ERROR_SERVICE_DISCONNECTED until
        // onServiceConnected arrives.
        bindService();
    }
    
    /**
     * When called with a unique Context, Then the RadioManager is initialized.
     * @param context The context used to bind to the RadioService.
     * @param serviceListener When the RadioManager is fully connected to the RadioService, the application can listen to the callback by passing the listener object argument.
     */
    public synchronized static boolean create(Context context, ServiceListener serviceListener) {
        // A second create() for a Context that is already in the map returns false. The existing
        // instance and its binding stay as they are, and the new serviceListener is ignored.
        if (mRadioManagerMap.containsKey(context)) {
            LogUtils.e(TAG, "create() context="+context+" already create, radioManager="+mRadioManagerMap.get(context));
            return false;
        }
        
        // The whole method is synchronized on the class. Another create() for the same Context
        // therefore cannot run between the containsKey check and the put, and cannot start a
        // second binding.
        RadioManager radioManager = new RadioManager(context, serviceListener);
        mRadioManagerMap.put(context, radioManager);
        
        LogUtils.d(TAG, "create() radioManager="+radioManager);
        // A result of true only means that binding was requested. Readiness is signalled later
        // through serviceListener.onServiceConnected.
        return true;
    }
    
    /**
     * Release resources related to the context and destroy the RadioManager
     * This does NOT call close()
     * @param context The context the RadioManager was created with.
     */
    public synchronized static boolean destory(Context context) {
        LogUtils.d(TAG, "destory() context="+context);
        
        // An unknown Context is not treated as an error, and the method returns true in every
        // case. For a known Context, the instance cleanup runs before its map entry is removed.
        if (mRadioManagerMap.containsKey(context)) {
            // The instance-level destory() unregisters both stubs and unbinds. Removing the entry
            // afterwards lets create() succeed again for this Context.
            mRadioManagerMap.get(context).destory();
            mRadioManagerMap.remove(context);
        }
        return true;
    }
    
    /**
     * Release resources related to the context and destroy the RadioManager
     * This does NOT call close()
     */
    synchronized void destory() {
        LogUtils.i(TAG, "destory() enter, mContext="+mContext+", this="+this);
        
        // The service-side unregister is attempted only when local listeners exist. The code
        // treats an empty list as a stub that needs no unregistering, because the stub is
        // unregistered as the last listener goes and the list is emptied on disconnect.
        if (mRadioListenerList.size() > 0) {
            synchronized (mRadioListenerList) {
                // The list is cleared before the remote call, so events that arrive during
                // teardown reach no local listener.
                mRadioListenerList.clear();
            }
            if (null != mIRadioService) {
                try {
                    // A failing remote call is printed and teardown carries on, so the unbind
                    // below still happens.
                    mIRadioService.unregisterRadioListener(mIRadioListenerBinder);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Same sequence as above, for the search-listener stub and its list.
        if (mRadioSearchFreqListenerList.size() > 0) {
            synchronized (mRadioSearchFreqListenerList) {
                mRadioSearchFreqListenerList.clear();
            }
            if (null != mIRadioService) {
                try {
                    mIRadioService.unregisterRadioSearchFreqListener(mIRadioSearchFreqListenerBinder);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // The proxy is cleared first, so any API call made after this point returns
        // ERROR_SERVICE_DISCONNECTED. unbindService does not trigger onServiceDisconnected, so the
        // caller's ServiceListener hears nothing from this teardown. Because mServiceConnection
        // ends as null and bindService() is called only from the constructor, this instance cannot
        // bind again.
        synchronized (mServiceConnection) {
            mIRadioService = null;
            if (null != mServiceConnection) {
                mContext.unbindService(mServiceConnection);
            }
            mServiceConnection = null;
        }
    }
    
    private void bindService() {
        LogUtils.i(TAG, "bindService() enter");
        // startService() runs first and gives the service a started state, so it keeps running
        // after this client unbinds. BIND_AUTO_CREATE then binds to it, creating it if it is not
        // running. Both calls return immediately, and the proxy is delivered later to
        // onServiceConnected on the main thread.
        Intent intent = new Intent(ACTION_RADIO_SERVICE_NAME);
        intent.setPackage(RADIO_SERVICE_PKG_NAME);
        mContext.startService(intent);
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Receives the asynchronous bind results. It is the only place in this class that sets
     * mIRadioService to a live proxy.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.w(TAG, "mServiceConnection.onServiceConnected() enter, mServiceListener="+mServiceListener);
            
            // asInterface() wraps the raw IBinder in the AIDL proxy, or returns the local object
            // when the service lives in the same process. The field is set before the listener is
            // called, so the caller can use the API from inside its own onServiceConnected.
            mIRadioService = IRadioService.Stub.asInterface(service);
            if (null != mServiceListener) {
                // The manager instance reaches the caller here, because create() returns only a
                // boolean.
                mServiceListener.onServiceConnected(RadioManager.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.w(TAG, "mServiceConnection.onServiceDisconnected() enter, mServiceListener="+mServiceListener);
            
            // Android calls onServiceDisconnected when the service's process goes away, not on
            // unbindService. Clearing the proxy makes later calls return
            // ERROR_SERVICE_DISCONNECTED until the system reconnects and onServiceConnected runs
            // again.
            mIRadioService = null;
            if (null != mServiceListener) {
                mServiceListener.onServiceDisconnected();
            }
            
            // After a disconnect both lists start empty. Once reconnected, callers must call
            // registerRadioListener() and registerRadioSearchFreqListener() again, which also
            // registers the stubs with the new service; until then, events reach nobody.
            synchronized (mRadioListenerList) {
                if (mRadioListenerList.size() > 0) {
                    mRadioListenerList.clear();
                }
            }
            
            synchronized (mRadioSearchFreqListenerList) {
                if (mRadioSearchFreqListenerList.size() > 0) {
                    mRadioSearchFreqListenerList.clear();
                }
            }
        }
    };
    
    /**
     ************************************************************************************
     *                  The following are the most common APIs
     *
     ************************************************************************************
     */
    

    public static final int RADIO_BAND_AM = 0;// AM band
    public static final int RADIO_BAND_FM = 1;// FM band
    
    /**
     * Search-type codes passed to startSearchFreq(). getSearchFreqDescribe() turns the first four
     * of them into text.
     */
    public static final int RADIO_SEARCH_FREQ_PREV       = 1; // Search previous one
    public static final int RADIO_SEARCH_FREQ_NEXT       = 2; // Search next one
    public static final int RADIO_SEARCH_FREQ_ALL        = 3; // Search all
    public static final int RADIO_SEARCH_FREQ_PREVIEW    = 4; // Preview search all
    
    public static final int RADIO_SEARCH_FREQ_FM         = 5; // Only search the available frequencies for FM
    public static final int RADIO_SEARCH_FREQ_AM         = 6; // Only search the available frequencies for AM
    
    public static final int RADIO_COLLECT_FREQS_DEFAULT = -1; // Default position for collected frequencies
    
    /**
     * SUCCESS is 0 and every error is negative. So the error results of getBand() cannot clash
     * with band 0 or 1.
     */
    public static final int SUCCESS                      =   0; // Operation Success
    /**
     * ERROR is also the starting value of every int-returning wrapper. Any exception from a remote
     * call therefore surfaces as -100, which stays distinct from -101 for a missing connection.
     */
    public static final int ERROR                        = -100; // Operation Failed
    public static final int ERROR_SERVICE_DISCONNECTED   = -101; // Service Disconnected
    public static final int ERROR_ARGS_BAND_INVALID      = -102; // Band value invalid
    public static final int ERROR_ARGS_FREQ_INVALID      = -103; // Frequency value invalid
    public static final int ERROR_ARGS_INVALID           = -104; // Parameter invalid
    public static final int ERROR_CURRENT_SEARCH_FREQ    = -105; // Radio is in the search
    public static final int ERROR_CURRENT_NOT_SEARCH_FREQ= -106; // Is not in search at this time
    public static final int ERROR_CURRENT_FREQ_CLEAR     = -107; // The current frequency of the radio has been cleared, so you need to set the frequency before calling the API
    public static final int ERROR_RADIO_NOT_OPEN         = -108; // Radio is not open
    public static final int ERROR_RADIO_REQUEST_AUDIO_FOCUS_FAIL = -109; // Radio request for AudioFocus failed
    
    public static final int ERROR_SEARCH_FREQ_MANUAL_STOP= -201; // The search for available frequencies failed because the user call stopSearchFreq() API
    
    /**
     * Shares the value 0 with SUCCESS and RADIO_BAND_AM, so it only has this meaning where a
     * frequency value is expected.
     */
    public static final int RADIO_FREQ_CLEAR = 0; // The current frequency has been cleared
    
    /**
     * Levels 2 to 7 follow the same numbering as the android.util.Log priorities. setLogLevel()
     * passes them on to LogUtils.
     */
    public static final int RADIO_LOG_LEVEL_VERBOSE      = 2;
    public static final int RADIO_LOG_LEVEL_DEBUG        = 3;
    public static final int RADIO_LOG_LEVEL_INFO         = 4;
    public static final int RADIO_LOG_LEVEL_WARN         = 5;
    public static final int RADIO_LOG_LEVEL_ERROR        = 6;
    public static final int RADIO_LOG_LEVEL_ASSERT       = 7;
    
    /**
     * These strings go to the service unchanged through setRegional() and getRadioRegionalData().
     * Using the constants, rather than retyping the text with its spaces and parentheses, keeps
     * the exact spelling.
     */
    public static final String RADIO_REGIONAL_VIETNAM                   = "VIETNAM";
    public static final String RADIO_REGIONAL_NORTH_AMERICA             = "North America";
    public static final String RADIO_REGIONAL_EUROPE                    = "Europe";
    public static final String RADIO_REGIONAL_JAPAN                     = "Japan";
    public static final String RADIO_REGIONAL_JAPAN_WIDE                = "Japan (Wide)";
    public static final String RADIO_REGIONAL_AUSTRALIA                 = "Australia";
    public static final String RADIO_REGIONAL_AUSTRIA                   = "Austria";
    public static final String RADIO_REGIONAL_BELGIUM                   = "Belgium";
    public static final String RADIO_REGIONAL_BRAZIL                    = "Brazil";
    public static final String RADIO_REGIONAL_CHINA                     = "China";
    public static final String RADIO_REGIONAL_CZECH                     = "Czech";
    public static final String RADIO_REGIONAL_DENMARK                   = "Denmark";
    public static final String RADIO_REGIONAL_FINLAND                   = "Finland";
    public static final String RADIO_REGIONAL_FRANCE                    = "France";
    public static final String RADIO_REGIONAL_GERMANY                   = "Germany";
    public static final String RADIO_REGIONAL_GREECE                    = "Greece";
    public static final String RADIO_REGIONAL_HONG_KONG                 = "Hong Kong";
    public static final String RADIO_REGIONAL_INDIA                     = "India";
    public static final String RADIO_REGIONAL_IRELAND                   = "Ireland";
    public static final String RADIO_REGIONAL_ITALY                     = "Italy";
    public static final String RADIO_REGIONAL_KOREA                     = "Korea";
    public static final String RADIO_REGIONAL_MEXICO                    = "Mexico";
    public static final String RADIO_REGIONAL_NETHERLANDS               = "Netherlands";
    public static final String RADIO_REGIONAL_NEW_ZEALAND               = "New Zealand";
    public static final String RADIO_REGIONAL_NORWAY                    = "Norway";
    public static final String RADIO_REGIONAL_POLAND                    = "Poland";
    public static final String RADIO_REGIONAL_PORTUGAL                  = "Portugal";
    public static final String RADIO_REGIONAL_RUSSIA                    = "Russia";
    public static final String RADIO_REGIONAL_SINGAPORE                 = "Singapore";
    public static final String RADIO_REGIONAL_SLOVAKIA                  = "Slovakia";
    public static final String RADIO_REGIONAL_SPAIN                     = "Spain";
    public static final String RADIO_REGIONAL_SWITZERLAND               = "Switzerland";
    public static final String RADIO_REGIONAL_SWEDEN                    = "Sweden";
    public static final String RADIO_REGIONAL_TAIWAN                    = "Taiwan";
    public static final String RADIO_REGIONAL_TURKEY                    = "Turkey";
    public static final String RADIO_REGIONAL_UNITED_KINGDOM            = "United Kingdom";
    public static final String RADIO_REGIONAL_UNITED_STATES             = "United States";
    
    /**
     * Get the log level.
     * @return Returns the current log level.
     */
    public static int getLogLevel() {
        // Static because the level is held by LogUtils. It needs neither an instance nor a service
        // connection.
        return LogUtils.getLevel();
    }
    
    /**
     * Set the log level.
     * @param logLevel Refers to RadioManager.RADIO_LOG_LEVEL_*.
     */
    public static boolean setLogLevel(int logLevel) {
        // Works before create() and while disconnected, because no service call is involved.
        return LogUtils.setLevel(logLevel);
    }
    
    /**
     * Open Radio
     * @return Returns status
     */
    public int open() {
        // Every wrapper below follows this pattern. It starts from ERROR and returns
        // ERROR_SERVICE_DISCONNECTED while unbound; otherwise it returns the service's status. A
        // RemoteException or any runtime exception is printed and leaves ERROR (-100) as the
        // result.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "open() mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.open();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "open() ret="+ret);
        
        return ret;
    }
    
    /**
     * Open the radio and set the frequency
     * @param band Refers to RadioManager.RADIO_BAND_FM or RadioManager.RADIO_BAND_AM
     * @param freq The frequency to set
     * @return Returns status
     */
    public int open(int band, Freq freq) {
        // freq has to be non-null, because freq.toString() is called for logging on the
        // disconnected path as well as after the call.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "open("+band+", "+freq.toString()+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            // The Freq object crosses the Binder boundary through the AIDL method, so it is
            // marshalled as a Parcelable rather than shared by reference with a remote service.
            ret = mIRadioService.openBandAndFreqObj(band, freq);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "open("+band+", "+freq.toString()+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Open the radio and set the frequency
     * @param band Refers to RadioManager.RADIO_BAND_FM or RadioManager.RADIO_BAND_AM
     * @param freq The frequency value to set
     * @return Returns status
     */
    public int open(int band, int freq) {
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "open("+band+", "+freq+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            // Same flow as the Freq overload, but it sends only the raw value through
            // openBandAndFreq. The service turns that value into its own frequency state.
            ret = mIRadioService.openBandAndFreq(band, freq);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "open("+band+", "+freq+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Close the radio.
     * @return Returns status
     */
    public int close() {
        // Closing does not unbind. The manager stays connected and can call open() again without a
        // new create().
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "close() mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "close() ret="+ret);
        return ret;
    }
    
    /**
     * Get if the radio is open.
     * @return True: radio is open. False: radio is close.
     */
    public boolean isOpen() {
        // A result of false is ambiguous. It is also returned while unbound and when the remote
        // call throws, so callers that need to tell these apart must check the connection some
        // other way.
        boolean flag = false;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "isOpen() mIRadioService=null, so the operation failed!!!");
            return flag;
        }
        try {
            flag = mIRadioService.isOpen();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "isOpen() flag="+flag);
        
        return flag;
    }
    
    public String getRegional() {
        // The result is null while unbound or when the remote call throws; otherwise it is
        // whatever string the service reports.
        String regional = null;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getRegional() mIRadioService=null, so the operation failed!!!");
            return regional;
        }
        try {
            regional = mIRadioService.getRegional();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "getRegional() regional="+regional);
        
        return regional;
    }
    
    /**
     * Set the regional of the radio
     * @param regional Refers to RadioManager.RADIO_REGIONAL_*
     * @return Returns status
     */
    public int setRegional(String regional) {
        // The region string is forwarded without any local check. Only the returned status shows
        // whether the service accepted it.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setRegional("+regional+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setRegional(regional);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setRegional("+regional+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Gets the configuration parameter information of a region
     *
     * @return Returns the configuration parameter information of the given region
     */
    public RadioRegionalData getRadioRegionalData(String regional) {
        // Returns null while unbound or when the remote call throws, so callers must null-check
        // before reading the result.
        RadioRegionalData radioRegionalData = null;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getRadioRegionalData(" + regional + ") mIRadioService=null, so the operation failed!!!");
            return radioRegionalData;
        }
        try {
            radioRegionalData = mIRadioService.getRadioRegionalData(regional);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.d(TAG, "getRadioRegionalData(" + regional + ") radioRegionalData=" + radioRegionalData);

        return radioRegionalData;
    }
    
    /**
     * Gets the names of all regions
     *
     * @return Returns the names of all regions
     */
    public String[] getAllRegionals() {
        // May return null for the same two reasons as getRadioRegionalData().
        String[] allRegionals = null;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getAllRegionals() mIRadioService=null, so the operation failed!!!");
            return allRegionals;
        }
        try {
            allRegionals = mIRadioService.getAllRegionals();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Arrays.toString() prints "null" for a null array, so this log line does not throw on the
        // failure path.
        LogUtils.d(TAG, "getAllRegionals() allRegionals=" + Arrays.toString(allRegionals));

        return allRegionals;
    }
    
    /**
     * Get the band of the current radio, and it can be RadioManager.RADIO_BAND_FM or RadioManager.RADIO_BAND_AM
     * @return band Returns the current radio band
     */
    public int getBand() {
        // Band and status share a single int. It is 0 (AM) or 1 (FM) on success, -101 while
        // unbound and -100 if the remote call throws. Test for a negative value before using the
        // result as a band.
        int band = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getBand() mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            band = mIRadioService.getBand();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "getBand() band="+band);
        
        return band;
    }
    
    /**
     * Set the band of radio, and the value can be RadioManager.RADIO_BAND_FM and RadioManager.RADIO_BAND_AM
     * @param band Refers to RadioManager.RADIO_BAND_FM or RadioManager.RADIO_BAND_AM
     * @return Returns status
     */
    public int setBand(int band) {
        // Changes only the band, through setBand(). The two overloads below also pass a frequency
        // in the same remote call, so no second round trip is needed.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setBand("+band+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setBand(band);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setBand("+band+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Set the band of radio, and the value can be RadioManager.RADIO_BAND_FM and RadioManager.RADIO_BAND_AM
     * @param band Refers to RadioManager.RADIO_BAND_FM or RadioManager.RADIO_BAND_AM
     * @param freq The frequency value to set
     * @return Returns status
     */
    public int setBand(int band, int freq) {
        // Sends the band together with a raw frequency value through setBandAndFreq().
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setBand("+band+", "+freq+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setBandAndFreq(band, freq);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setBand("+band+", "+freq+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Set the band of radio, and the value can be RadioManager.RADIO_BAND_FM and RadioManager.RADIO_BAND_AM
     * @param band Refers to RadioManager.RADIO_BAND_FM or RadioManager.RADIO_BAND_AM
     * @param freq The frequency to set
     * @return Returns status
     */
    public int setBand(int band, Freq freq) {
        // As in open(int, Freq), freq is dereferenced for logging on every path, so it has to be
        // non-null.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setBand("+band+", "+freq.toString()+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setBandAndFreqoObj(band, freq);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setBand("+band+", "+freq.toString()+") ret="+ret);
        
        return ret;
    }
        
    /**
     * Get the frequency of the current radio.
     * @return freq Returns the frequency of the current radio
     */
    public Freq getFreq() {
      // Returns null while unbound or when the remote call throws; callers must null-check before
      // reading the Freq.
      Freq freq = null;
      if (null == mIRadioService) {
          LogUtils.e(TAG, "getFreq() mIRadioService=null, so the operation failed!!!");
          return null;
      }
      try {
          freq  = mIRadioService.getFreq();
      }catch (Exception e) {
          e.printStackTrace();
      }
        
      LogUtils.d(TAG, "getFreq() freq="+freq);
        
      return freq;
    }
    
    /**
     * Get the frequency object for the given frequency value.
     * @return freq Returns the frequency object for the given value
     */
    public Freq getFreq(int freq) {
      // The Freq is built by the service from the raw value, through getFreqWithValue(); nothing
      // is computed here. The result is null under the same conditions as getFreq().
      Freq freqTemp = null;
      if (null == mIRadioService) {
          LogUtils.e(TAG, "getFreq() mIRadioService=null, so the operation failed!!!");
          return null;
      }
      try {
          freqTemp  = mIRadioService.getFreqWithValue(freq);
      }catch (Exception e) {
          e.printStackTrace();
      }
        
      LogUtils.d(TAG, "getFreq() freq="+freqTemp);
        
      return freqTemp;
    }
    
    /**
     * Set the frequency of the current radio
     * @param freq The frequency value to set
     * @return Returns status
     */
    public int setFreq(int freq) {
        // Tunes to a raw frequency value; whether the value is valid for the current band and
        // region is decided by the service.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setFreq("+freq+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setFreq(freq);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setFreq("+freq+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Set the frequency of the current radio
     * @param freq The frequency to set
     * @return Returns status
     */
    public int setFreq(Freq freq) {
        // freq has to be non-null because it is logged with toString() on every path.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setFreq("+freq.toString()+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setFreqObj(freq);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setFreq("+freq.toString()+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Get RDS enable status
     * @return Returns RDS enable status
     */
    public boolean getRDSEnabled() {
        // As with isOpen(), false also covers the unbound and failed-call cases.
        boolean enabled = false;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getRDSEnabled() mIRadioService=null, so the operation failed!!!");
            return enabled;
        }
        try {
            enabled = mIRadioService.getRDSEnabled();
        }catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getRDSEnabled() enabled="+enabled);
        return enabled;
    }
    
    /**
     * Set RDS enable.
     * @param enabled enable or disabled RDS.
     * @return Returns status.
     */
    public int setRDSEnabled(boolean enabled) {
        // Returns the service's status. It does not itself mean the RDS state has already changed
        // on the device.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setRDSEnabled("+enabled+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setRDSEnabled(enabled);
        }catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "setRDSEnabled("+enabled+") ret="+ret);
        return ret;
    }
    
    /**
     * Get RDS data
     * @return Returns RDS data
     */
    public int[] getRDSData() {
        // Returns the service's array, or null while unbound or when the remote call throws.
        int[] RDSData = null;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getRDSData() mIRadioService=null, so the operation failed!!!");
            return RDSData;
        }
        try {
            RDSData = mIRadioService.getRDSData();
        }catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "getRDSData() RDSData="+RDSData);
        return RDSData;
    }
    
    /**
     * Adjust frequency to previous
     * @return Returns status
     */
    public int stepPrev() {
        // No step size or direction limit is passed, so how far a step moves and what happens at a
        // band edge are decided by the service.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "stepPrev() mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.stepPrev();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "stepPrev() ret="+ret);
        
        return ret;
    }
    
    /**
     * Adjust frequency to next
     * @return Returns status
     */
    public int stepNext() {
        // Mirror of stepPrev() that goes through the service's stepNext().
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "stepNext() mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.stepNext();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "stepNext() ret="+ret);
        
        return ret;
    }
    
    /**
     * Start search available frequency
     * @param searchFreqType Refers to RadioManager.RADIO_SEARCH_FREQ_*
     * @return Returns status
     */
    public int startSearchFreq(int searchFreqType) {
        // The returned status covers the request. Search progress and its end are delivered
        // through the RadioSearchFreqListener callbacks, which reach a caller only if it
        // registered before those events arrive.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "startSearchFreq("+searchFreqType+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.startSearchFreq(searchFreqType);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "startSearchFreq("+searchFreqType+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Stop search available frequencies
     * @return Returns status
     */
    public int stopSearchFreq() {
        // Returns ERROR_SERVICE_DISCONNECTED while unbound, like the others. Otherwise the status
        // comes from the service, for example when no search is running.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "stopSearchFreq() mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.stopSearchFreq();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "stopSearchFreq() ret="+ret);
        
        return ret;
    }
    
    /**
     * Get if the radio is in the search availabel frequencies
     * @return True: radio is in the search available frequencies. False: radio is not in the search available frequencies.
     */
    public boolean isSearchFreq() {
        // The result is false while unbound or when the remote call throws, the same as when no
        // search is running.
        boolean flag = false;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "isSearchFreq() mIRadioService=null, so the operation failed!!!");
            return flag;
        }
        try {
            flag = mIRadioService.isSearchFreq();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "isSearchFreq() flag="+flag);
        
        return flag;
    }
    
    /**
     * Get the list of searched frequencies.
     * @param band Refers to the value of getBand().
     */
    public List<Freq> getSearchFreqs(int band) {
        // band is normally the result of getBand(). Passing that result on without checking sends
        // an error code such as -101 to the service as a band.
        List<Freq> freqs = null;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getSearchFreqs("+band+") mIRadioService=null, so the operation failed!!!");
            return freqs;
        }
        try {
            freqs = mIRadioService.getSearchFreqs(band);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "getSearchFreqs("+band+") freqs="+freqs);
        
        return freqs;
    }
    
    /**
     * Get is mute for the radio.
     * @return True: radio is mute. False: radio is not mute.
     */
    public boolean isMuteSetted() {
        // The result is false while unbound or when the remote call throws, which looks the same
        // as "not muted".
        boolean mute = false;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "isMuteSetted() mIRadioService=null, so the operation failed!!!");
            return mute;
        }
        try {
            mute = mIRadioService.isMuteSetted();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "isMuteSetted() mute="+mute);
        
        return mute;
    }
    
    /**
     * Set mute for the radio.
     * @param mute True: to mute, False: open from mute.
     * @return Returns status
     */
    public int setMute(boolean mute) {
        // Forwards the flag as it is; the log line records only the returned status, not the
        // requested mute value.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setMute() mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setMute(mute);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setMute() ret="+ret);
        
        return ret;
    }
    
    public List<Freq> getCollectFreqs(int band) {
        // Returns the service's list of collected frequencies for one band, or null while unbound
        // or when the remote call throws.
        List<Freq> freqs = null;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getCollectFreqs("+band+") mIRadioService=null, so the operation failed!!!");
            return freqs;
        }
        try {
            freqs = mIRadioService.getCollectFreqs(band);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "getCollectFreqs("+band+") freqs="+freqs);
        
        return freqs;
    }
    
    /**
     * position may be RADIO_COLLECT_FREQS_DEFAULT (-1). freqs has to be non-null, because
     * freqs.toString() is used for logging on every path.
     */
    public int addCollectFreqs(int band, int position, List<Freq> freqs) {
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "addCollectFreqs("+band+", "+position+", "+freqs.toString()+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.addCollectFreqs(band, position, freqs);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "addCollectFreqs("+band+", "+position+", "+freqs.toString()+") ret="+ret);
        
        return ret;
    }
    
    /**
     * positions is logged with Arrays.toString(), which prints "null" for a null array. Checking
     * the positions is left to the service.
     */
    public int deleteCollectFreqs(int band, int[] positions) {
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "deleteCollectFreqs("+band+", "+Arrays.toString(positions)+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.deleteCollectFreqs(band, positions);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "deleteCollectFreqs("+band+", "+Arrays.toString(positions)+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Modify a collected frequency of the radio. 
     * @param position The position of the collected frequency.
     * @param freq The new frequency.
     * @return Returns status
     */
    public int modifyCollectFreq(int band, int position, Freq freq) {
        // Entries are addressed by band and position, as in deleteCollectFreqs(). freq has to be
        // non-null because it is logged with toString().
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "modifyCollectFreq("+band+", "+position+", "+freq.toString()+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.modifyCollectFreq(band, position, freq);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "modifyCollectFreq("+band+", "+position+", "+freq.toString()+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Adjust the frequency nicknames that have been set. 
     * @param freq The frequency value whose nickname is adjusted.
     * @param newName Set frequency nickname.
     * @return Returns status
     */
    public int modifyNickname(int freq, String newName) {
        // The entry is identified by its raw frequency value rather than by position, and no band
        // is passed.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "modifyNickname("+freq+", "+newName+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.modifyNickname(freq, newName);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "modifyNickname("+freq+", "+newName+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Set the channel.
     * @param channel The channel number
     * @return Returns status
     */
    public int setChannel(int channel) {
        // The channel number is forwarded unchecked; only the service's status reports whether it
        // was valid.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setChannel("+channel+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setChannel(channel);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setChannel("+channel+") ret="+ret);
        
        return ret;
    }
    
    /**
     * Set the volume for the radio.
     * @param volume The volume value
     * @return Returns status
     */
    public int setVolume(int volume) {
        // No range check is done here; the service decides which volume values it accepts.
        int ret = ERROR;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "setVolume("+volume+") mIRadioService=null, so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            ret = mIRadioService.setVolume(volume);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "setVolume("+volume+") ret="+ret);
        
        return ret;
    }
    
    public List<Freq> getAvailableFreqs(int band) {
        // Returns null while unbound or when the remote call throws, like the other list getters.
        List<Freq> freqs = null;
        if (null == mIRadioService) {
            LogUtils.e(TAG, "getAvailableFreqs("+band+") mIRadioService=null, so the operation failed!!!");
            return null;
        }
        try {
            freqs = mIRadioService.getAvailableFreqs(band);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        LogUtils.d(TAG, "getAvailableFreqs("+band+") freqs="+freqs);
        
        return freqs;
    }
    
    
    /**
     ************************************************************************************
     *                  This block is all about RadioListener
     *
     ************************************************************************************
     */
    
    public int registerRadioListener(RadioListener listener) {
        LogUtils.d(TAG, "registerRadioListener("+listener+") mIRadioService="+mIRadioService);
        
        int ret = ERROR;
        
        // A null listener returns plain ERROR (-100), not ERROR_ARGS_INVALID.
        if (null == listener) {
            LogUtils.e(TAG, "registerRadioListener() listener="+listener+", so the operation failed!!!");
            return ret;
        }
        
        if (null == mIRadioService) {
            LogUtils.e(TAG, "registerRadioListener("+listener+") mIRadioService="+mIRadioService+", so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            // The single shared stub is registered with the service on every call, even when other
            // local listeners are already registered. The listener is added locally only after
            // SUCCESS, so a failed registration leaves the list unchanged.
            ret = mIRadioService.registerRadioListener(mIRadioListenerBinder);
            // A status other than SUCCESS is passed straight back to the caller.
            if (SUCCESS != ret) {
                return ret;
            }
            
            synchronized (mRadioListenerList) {
                // contains() keeps duplicates out. Registering the same listener twice still
                // returns SUCCESS and delivers each event to it only once.
                if (!mRadioListenerList.contains(listener)) {
                    mRadioListenerList.add(listener);
                }else {
                    LogUtils.w(TAG, "registerRadioListener("+listener+") listener already exists!");
                }
            }
        }catch (Exception e) {
            // If the remote call throws, ret stays at ERROR and the listener is not added.
            e.printStackTrace();
        }
        return ret;
    }
    
    public int unregisterRadioListener(RadioListener listener) {
        LogUtils.d(TAG, "unregisterRadioListener("+listener+") enter");
        
        int ret = ERROR;
        
        // Like registration, a null listener returns plain ERROR.
        if (null == listener) {
            LogUtils.e(TAG, "unregisterRadioListener() listener="+listener+", so the operation failed!!!");
            return ret;
        }
        
        // Removing a listener that is not in the list is only logged, and the method still returns
        // SUCCESS.
        synchronized (mRadioListenerList) {
            if (!mRadioListenerList.contains(listener)) {
                LogUtils.w(TAG, "unregisterRadioListener("+listener+") mRadioListenerList cannot find this listener, so the operation failed!!!");
            }else {
                mRadioListenerList.remove(listener);
            }
        }
        
        // When the last local listener is gone, the stub is unregistered from the service so the
        // service stops sending events to this client. mIRadioService is not checked first, so any
        // exception, including one from a cleared proxy after a disconnect, is caught and printed.
        if (mRadioListenerList.size() <= 0) {
            try {
                mIRadioService.unregisterRadioListener(mIRadioListenerBinder);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // The service's unregister result is not used; SUCCESS is returned whenever the listener
        // is non-null.
        return SUCCESS;
    }
    
    /**
     * Single stub that the service calls back. For cross-process calls it runs on a Binder thread,
     * not the main thread, so RadioListener implementations receive events on that thread. Each
     * callback walks the list by index inside one try block, so an exception from one listener
     * ends the loop and the listeners after it miss that event.
     */
    private final IRadioListener.Stub mIRadioListenerBinder = new IRadioListener.Stub() {
        @Override
        public void onOpenStateChanged(int version, boolean isOpen) throws RemoteException {
            try {
                LogUtils.d(TAG, "onOpenStateChanged("+version+", "+isOpen+")");
                
                for (int i = 0; i < mRadioListenerList.size(); i++) {
                    mRadioListenerList.get(i).onOpenStateChanged(version, isOpen);
                }
                
                LogUtils.d(TAG, "onOpenStateChanged("+version+", "+isOpen+") end");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onRegionalChanged(String regional, int band) throws RemoteException {
            try {
                // Only regional is logged, but band is still forwarded to every listener.
                LogUtils.d(TAG, "onRegionalChanged("+regional+")");
                
                for (int i = 0; i < mRadioListenerList.size(); i++) {
                    mRadioListenerList.get(i).onRegionalChanged(regional, band);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBandChanged(int band, Freq freqObj) throws RemoteException {
            try {
                // If the service sends a null freqObj, the toString() call throws before the loop
                // runs; the catch below prints it and no listener is notified.
                LogUtils.d(TAG, "onBandChanged("+band+", "+freqObj.toString()+")");
                
                for (int i = 0; i < mRadioListenerList.size(); i++) {
                    mRadioListenerList.get(i).onBandChanged(band, freqObj);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFreqChanged(Freq freqObj) throws RemoteException {
            try {
                LogUtils.d(TAG, "onFreqChanged("+freqObj.toString()+")");
                
                for (int i = 0; i < mRadioListenerList.size(); i++) {
                    mRadioListenerList.get(i).onFreqChanged(freqObj);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onCollectFreqsChanged(int band, List<Freq> freqsObj) throws RemoteException {
            try {
                // The same applies to freqsObj: a null list ends the callback at the log line.
                LogUtils.d(TAG, "onCollectFreqsChanged("+band+", "+freqsObj.toString()+")");
                
                for (int i = 0; i < mRadioListenerList.size(); i++) {
                    mRadioListenerList.get(i).onCollectFreqsChanged(band, freqsObj);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onRDSEnabledChanged(boolean enabled) throws RemoteException {
            try {
                LogUtils.d(TAG, "onRDSEnabledChanged("+enabled+")");
                
                for (int i = 0; i < mRadioListenerList.size(); i++) {
                    mRadioListenerList.get(i).onRDSEnabledChanged(enabled);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onRDSDataChanged(int[] RDSData) throws RemoteException {
            try {
                // Arrays.toString() accepts a null array, so a null RDSData still reaches the
                // listeners.
                LogUtils.d(TAG, "onRDSDataChanged("+Arrays.toString(RDSData)+")");
                
                for (int i = 0; i < mRadioListenerList.size(); i++) {
                    mRadioListenerList.get(i).onRDSDataChanged(RDSData);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onNicknameChanged(Freq freqObj) throws RemoteException {
            try {
                // As in onFreqChanged(), a null freqObj stops the callback at the log line.
                LogUtils.d(TAG, "onNicknameChanged("+freqObj.toString()+")");
                
                for (int i = 0; i < mRadioListenerList.size(); i++) {
                    mRadioListenerList.get(i).onNicknameChanged(freqObj);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    
    /**
     ************************************************************************************
     *                  This block is all about RadioSearchFreqListener
     *
     ************************************************************************************
     */
    
    public int registerRadioSearchFreqListener(RadioSearchFreqListener listener) {
        LogUtils.d(TAG, "registerRadioSearchFreqListener("+listener+") mIRadioService="+mIRadioService);
        
        int ret = ERROR;
        
        // A null listener returns plain ERROR (-100), the same as in registerRadioListener().
        if (null == listener) {
            LogUtils.e(TAG, "registerRadioSearchFreqListener() listener="+listener+", so the operation failed!!!");
            return ret;
        }
        
        if (null == mIRadioService) {
            LogUtils.e(TAG, "registerRadioSearchFreqListener("+listener+") mIRadioService="+mIRadioService+", so the operation failed!!!");
            return ERROR_SERVICE_DISCONNECTED;
        }
        try {
            // The same order as registerRadioListener applies: the service registration comes
            // first, and the listener is kept only when it returns SUCCESS.
            ret = mIRadioService.registerRadioSearchFreqListener(mIRadioSearchFreqListenerBinder);
            if (SUCCESS != ret) {
                return ret;
            }
            
            synchronized (mRadioSearchFreqListenerList) {
                // Duplicate registrations are ignored here as well, and the method still reports
                // SUCCESS.
                if (!mRadioSearchFreqListenerList.contains(listener)) {
                    mRadioSearchFreqListenerList.add(listener);
                }else {
                    LogUtils.w(TAG, "registerRadioSearchFreqListener("+listener+") listener already exists!");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    public int unregisterRadioSearchFreqListener(RadioSearchFreqListener listener) {
        LogUtils.d(TAG, "unregisterRadioSearchFreqListener("+listener+") enter");
        
        int ret = ERROR;
        
        // A null listener returns plain ERROR before the list is touched.
        if (null == listener) {
            LogUtils.e(TAG, "unregisterRadioSearchFreqListener() listener="+listener+", so the operation failed!!!");
            return ret;
        }
        
        synchronized (mRadioSearchFreqListenerList) {
            // An unknown listener is only logged. If the list is empty anyway, the service
            // unregister below still runs.
            if (!mRadioSearchFreqListenerList.contains(listener)) {
                LogUtils.w(TAG, "unregisterRadioSearchFreqListener("+listener+") mRadioSearchFreqListenerList cannot find this listener, so the operation failed!!!");
            }else {
                mRadioSearchFreqListenerList.remove(listener);
            }
        }
        
        // The return value differs from unregisterRadioListener(). When the list is empty, the
        // service's status is returned (ERROR if the remote call throws); otherwise the result is
        // SUCCESS.
        if (mRadioSearchFreqListenerList.size() <= 0) {
            try {
                ret = mIRadioService.unregisterRadioSearchFreqListener(mIRadioSearchFreqListenerBinder);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            ret = SUCCESS;
        }
        
        return ret;
    }
    
    /**
     * Fans search events out to the local list. It uses the same Binder-thread delivery and the
     * same single try-per-callback handling as the RadioListener stub.
     */
    private final IRadioSearchFreqListener.Stub mIRadioSearchFreqListenerBinder = new IRadioSearchFreqListener.Stub() {
        
        @Override
        public void onSearchFreqStart(int band, int searchFreqType) throws RemoteException {
            try {
                LogUtils.d(TAG, "onSearchFreqStart("+band+","+searchFreqType+")");
                
                for (int i = 0; i < mRadioSearchFreqListenerList.size(); i++) {
                    mRadioSearchFreqListenerList.get(i).onSearchFreqStart(band, searchFreqType);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSearchFreqResume(int band, int searchFreqType) throws RemoteException {
            try {
                LogUtils.d(TAG, "onSearchFreqResume("+band+","+searchFreqType+")");
                
                for (int i = 0; i < mRadioSearchFreqListenerList.size(); i++) {
                    mRadioSearchFreqListenerList.get(i).onSearchFreqResume(band, searchFreqType);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSearchFreqPause(int band, int searchFreqType) throws RemoteException {
            try {
                LogUtils.d(TAG, "onSearchFreqPause("+band+","+searchFreqType+")");
                
                for (int i = 0; i < mRadioSearchFreqListenerList.size(); i++) {
                    mRadioSearchFreqListenerList.get(i).onSearchFreqPause(band, searchFreqType);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSearchFreqStop(int band, int searchFreqType, int reason) throws RemoteException {
            try {
                // band, type and reason are forwarded unchanged to every registered search
                // listener.
                LogUtils.d(TAG, "onSearchFreqStop("+band+"," + searchFreqType + ", " + reason + ")");
                
                for (int i = 0; i < mRadioSearchFreqListenerList.size(); i++) {
                    mRadioSearchFreqListenerList.get(i).onSearchFreqStop(band, searchFreqType, reason);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAvailableFreqsChanged(int band, List<Freq> freqsObj) throws RemoteException {
            try {
                // A null freqsObj throws at toString() here, so no search listener receives that
                // update.
                LogUtils.d(TAG, "onAvailableFreqsChanged("+band+","+freqsObj.toString()+")");
                
                for (int i = 0; i < mRadioSearchFreqListenerList.size(); i++) {
                    mRadioSearchFreqListenerList.get(i).onAvailableFreqsChanged(band, freqsObj);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onSearchFreqProgress(int percent) throws RemoteException {
            try {
                // percent is forwarded unchanged; there is no range check.
                LogUtils.d(TAG, "onSearchFreqProgress("+percent+")");
                
                for (int i = 0; i < mRadioSearchFreqListenerList.size(); i++) {
                    mRadioSearchFreqListenerList.get(i).onSearchFreqProgress(percent);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    };
    
    /**
     ************************************************************************************
     *                  The following are the debugging APIs
     *
     ************************************************************************************
     */
    
    public static String getErrorDescribe(int errorNum) {
        // A pure lookup that works without a connection. For example, calling it with open()'s
        // result while unbound maps -101 to "[RadioManager is not connected to RadioService]". A
        // code outside the table, such as a positive value from the service, gives "[Unknown]".
        switch (errorNum) {
        case SUCCESS:
            return "[Operation Success]";
        case ERROR:
            return "[Operation Failed]";
        case ERROR_SERVICE_DISCONNECTED:
            return "[RadioManager is not connected to RadioService]";
        case ERROR_ARGS_BAND_INVALID:
            return "[The parameter band value is not valid]";
        case ERROR_ARGS_FREQ_INVALID:
            return "[The parameter frequency value is not valid]";
        case ERROR_ARGS_INVALID:
            return "[The parameter is not valid]";
        case ERROR_CURRENT_SEARCH_FREQ:
            return "[Radio is currently in searching frequencies]";
        case ERROR_CURRENT_FREQ_CLEAR:
            return "[The current frequency of the radio has been cleared, so you need to set the frequency before calling the API]";
        case ERROR_CURRENT_NOT_SEARCH_FREQ:
            return "[Radio is not currently in searching frequencies]";
        case ERROR_RADIO_NOT_OPEN:
            return "[Radio is not open]";
        case ERROR_RADIO_REQUEST_AUDIO_FOCUS_FAIL:
            return "[Radio request for AudioFocus failed]";
            
        case ERROR_SEARCH_FREQ_MANUAL_STOP:
            return "[The search for available frequencies failed because the user call stopSearchFreq() API]";
        }
        return "[Unknown]";
    }
    
    /**
     * Only 0 and 1 are known. Passing getBand()'s error result straight in, for example -101,
     * yields "[Unknown]".
     */
    public static String getBandDescribe(int band) {
        switch (band) {
        case RADIO_BAND_AM:
            return "[AM]";
        case RADIO_BAND_FM:
            return "[FM]";
        }
        return "[Unknown]";
    }
    
    /**
     * RADIO_SEARCH_FREQ_FM and RADIO_SEARCH_FREQ_AM fall through to "[Unknown]".
     */
    public static String getSearchFreqDescribe(int searchFreqType) {
        switch (searchFreqType) {
        case RADIO_SEARCH_FREQ_PREV:
          return "[SEARCH_FREQ_PREV]";
        case RADIO_SEARCH_FREQ_NEXT:
          return "[SEARCH_FREQ_NEXT]";
        case RADIO_SEARCH_FREQ_ALL:
          return "[SEARCH_FREQ_ALL]";
        case RADIO_SEARCH_FREQ_PREVIEW:
          return "[SEARCH_FREQ_PREVIEW]";
        }
        return "[Unknown]";
    }
    
    /**
     * Covers the six RADIO_LOG_LEVEL_* values. getLogLevelDescribe(getLogLevel()) gives
     * "[Unknown]" if LogUtils holds a level outside 2 to 7.
     */
    public static String getLogLevelDescribe(int logLevel) {
        switch (logLevel) {
        case RADIO_LOG_LEVEL_VERBOSE:
            return "[VERBOSE]";
        case RADIO_LOG_LEVEL_DEBUG:
            return "[DEBUG]";
        case RADIO_LOG_LEVEL_INFO:
            return "[INFO]";
        case RADIO_LOG_LEVEL_WARN:
            return "[WARN]";
        case RADIO_LOG_LEVEL_ERROR:
            return "[ERROR]";
        case RADIO_LOG_LEVEL_ASSERT:
            return "[ASSERT]";
        }
        return "[Unknown]";
    }
}
