package com.milerix.baladesdurables;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.milerix.APApplication;
import com.milerix.baladesdurables.data.manager.AppDatabase;
import com.milerix.baladesdurables.data.manager.remote.ApiManager;
import com.milerix.baladesdurables.data.manager.remote.ApiManagerImpl;
import com.milerix.baladesdurables.data.mapper.GalleryMapper;
import com.milerix.baladesdurables.data.mapper.LayoutMapper;
import com.milerix.baladesdurables.data.mapper.NewsMapper;
import com.milerix.baladesdurables.data.mapper.PartnerMapper;
import com.milerix.baladesdurables.data.mapper.StepMapper;
import com.milerix.baladesdurables.data.mapper.WalkMapper;
import com.milerix.baladesdurables.data.repository.InfoRepository;
import com.milerix.baladesdurables.data.repository.NewsRepository;
import com.milerix.baladesdurables.data.repository.PartnerRepository;
import com.milerix.baladesdurables.data.repository.PictureRepository;
import com.milerix.baladesdurables.data.repository.WalksRepository;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.manager.conf.APLocalConfiguration;
import com.milerix.manager.push.APPushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: gives the Milerix SDK its configuration, builds the repositories and
 * holds the state the screens share (the walks loaded at start and the favourite walk ids).
 */
public class BaladesApplication extends APApplication {

    /**
     * Set in attachBaseContext, before the SDK is installed and before any activity starts.
     */
    public static BaladesApplication application;

    private static final String APP_NAME = "baladesdurables";
    private static final String APP_KEY = "baladesdurables-android";
    // The SDK's AES key is built from this secret, which is 16 characters long.
    private static final String APP_SECRET = "B4l4d3sDur4bl3s!";

    // Settings giving the API and SDK base URLs; unset, the SDK uses its own defaults.
    private static final String PROPERTY_API_URL = "baladesdurables.api.url";
    private static final String PROPERTY_SDK_URL = "baladesdurables.sdk.url";

    // Where MainActivity.onStop saves the favourite walk ids, as a JSON array.
    private static final String PREFS_NAME = "shared_pref";
    private static final String PREFS_FAVS_WALKS_ID = "favs_walks_id";

    private WalksRepository walksRepository;
    private NewsRepository newsRepository;
    private PartnerRepository partnerRepository;
    private PictureRepository pictureRepository;
    private InfoRepository infoRepository;

    private List<Walk> walks = new ArrayList<>();
    private ArrayList<Integer> listFavWalk;

    @Override
    protected void attachBaseContext(Context base) {
        application = this;
        // Installs the SDK with getMileRixConfiguration.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initRepositories();
        listFavWalk = readListFavWalk();
        // A tapped push without a redirect opens the app's launcher (APPushActionActivity).
        APPushManager.INSTANCE.setMainActivityIntent(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public APLocalConfiguration getMileRixConfiguration() {
        APLocalConfiguration configuration = new APLocalConfiguration(APP_NAME, APP_KEY, APP_SECRET);
        configuration.setBaseURL(System.getProperty(PROPERTY_API_URL));
        configuration.setSdkBaseURL(System.getProperty(PROPERTY_SDK_URL));
        return configuration;
    }

    private void initRepositories() {
        // SplashPresenter, WalkPresenter and FavPresenter query the DAO synchronously on the main
        // thread.
        AppDatabase database = Room.databaseBuilder(this, AppDatabase.class, AppDatabase.DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
        ApiManager apiManager = new ApiManagerImpl();

        walksRepository = new WalksRepository(apiManager,
                new WalkMapper(new StepMapper(), new GalleryMapper(), new LayoutMapper()),
                database.walkDao());
        newsRepository = new NewsRepository(apiManager, new NewsMapper());
        partnerRepository = new PartnerRepository(apiManager, new PartnerMapper());
        pictureRepository = new PictureRepository(apiManager);
        infoRepository = new InfoRepository(apiManager);
    }

    /**
     * Reads back the ids MainActivity.onStop saved; an empty list when nothing was saved yet.
     */
    private ArrayList<Integer> readListFavWalk() {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString(PREFS_FAVS_WALKS_ID, null);
        ArrayList<Integer> favs = null;
        if (json != null) {
            favs = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {}.getType());
        }
        return favs != null ? favs : new ArrayList<>();
    }

    public WalksRepository getWalksRepository() {
        return walksRepository;
    }

    public NewsRepository getNewsRepository() {
        return newsRepository;
    }

    public PartnerRepository getPartnerRepository() {
        return partnerRepository;
    }

    public PictureRepository getPictureRepository() {
        return pictureRepository;
    }

    public InfoRepository getInfoRepository() {
        return infoRepository;
    }

    /**
     * The walks loaded by the splash screen, shared by the list, the map and the favourites.
     */
    public List<Walk> getWalks() {
        return walks;
    }

    public void setWalks(List<Walk> walks) {
        this.walks = walks;
    }

    /**
     * The favourite walk ids. Callers add and remove ids in this same list, which
     * MainActivity.onStop saves.
     */
    public ArrayList<Integer> getListFavWalk() {
        return listFavWalk;
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }
}
