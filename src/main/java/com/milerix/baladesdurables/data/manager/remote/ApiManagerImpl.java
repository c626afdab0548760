/*
 * Implements the remote calls as RxJava 1 observables over the shared APWSManager instance. Each
 * method wraps one HTTP request in Observable.create, so nothing is sent until someone subscribes,
 * and every subscription sends a new request. Inside the subscribe callback a request is built
 * with an endpoint and a listener, its parameters are added, and then it is handed to doRequest.
 * The listener turns the response body into entities through the shared Gson or org.json, emits
 * one item and then completes. HTTP errors and a missing connection both reach the subscriber as
 * an empty Throwable, so the error alone does not tell them apart.
 */
package com.milerix.baladesdurables.data.manager.remote;

import com.milerix.baladesdurables.data.entity.NewsDetailEntity;
import com.milerix.baladesdurables.data.entity.NewsEntity;
import com.milerix.baladesdurables.data.entity.PartnerEntity;
import com.milerix.baladesdurables.data.entity.WalkEntity;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.APWSRequest;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ApiManagerImpl implements ApiManager {

    /**
     * One converter, built in the constructor, is used by every listener in this class.
     */
    private Gson gson;

    public ApiManagerImpl(){
        // LOWER_CASE_WITH_UNDERSCORES reads a Java field such as distanceFromUser from the JSON
        // key distance_from_user, so camel case entity fields match snake case keys.
        // serializeNulls only changes how objects are written to JSON, not how responses are read.
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .serializeNulls()
                .create();
    }

    @Override
    public Observable<List<WalkEntity>> getWalks(final double lat, final double lng) {
        // The request and its listener are created inside call, so each subscriber gets its own
        // listener bound to its own subscriber.
        return Observable.create(new Observable.OnSubscribe<List<WalkEntity>>() {
            @Override
            public void call(final Subscriber<? super List<WalkEntity>> subscriber) {
                // The body must be a JSON array. If it does not parse, the subscriber gets the
                // parse error.
                APWSRequest request = new APWSRequest(APWSManager.HttpMethod.GET, "walks", new OnAPWSCallListener() {
                    @Override
                    public void onResponse(APWSRequest request, Object result) {
                        JSONArray json = null;
                        try {
                            // The listener receives the body as an Object, so it is turned back
                            // into text before parsing.
                            json = new JSONArray(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                        if (json != null) {
                            // org.json only checks that the body is an array; Gson then reads the
                            // entities from the array's string form. A body of [] gives an empty
                            // list, which is emitted and then completed.
                            WalkEntity[] arrayWalks = gson.fromJson(json.toString(), WalkEntity[].class);
                            if (arrayWalks != null) {
                                // The fixed-size view from Arrays.asList is copied into an
                                // ArrayList, so the emitted list can be resized.
                                subscriber.onNext(new ArrayList<>(Arrays.asList(arrayWalks)));
                                subscriber.onCompleted();
                            }
                        }
                    }

                    @Override
                    public void onError(APWSRequest request, int errorCode, String errorContent) {
                        // The listener's base handling runs first, and only then is the subscriber
                        // told.
                        super.onError(request, errorCode, errorContent);
                        // errorCode and errorContent are dropped here, so the subscriber gets a
                        // Throwable with no message.
                        subscriber.onError(new Throwable());
                    }
                    @Override
                    public void onNoConnection(APWSRequest request) {
                        // A missing connection is reported in the same way as an HTTP error.
                        subscriber.onError(new Throwable());
                    }
                });
                // Position is sent only when both coordinates are nonzero. With lat 45.76 and lng
                // 0, neither parameter is added and the server gets no position.
                if (lat != 0 && lng != 0) {
                    // Narrowing to float keeps about seven significant digits, so 45.764043 goes
                    // out as roughly 45.76404.
                    request.addGetParam("lat", (float) lat);
                    request.addGetParam("lng", (float) lng);
                }
                // The device's default locale picks the content language, for example fr under a
                // French locale.
                request.addGetParam("language", Locale.getDefault().getLanguage());
                APWSManager.INSTANCE.doRequest(request);
            }
        });
    }

    /**
     * Uses the same walks endpoint as the list, told apart by the id parameter. The body is read
     * as one object, not as an array.
     */
    @Override
    public Observable<WalkEntity> getWalk(final int id, final boolean light) {
        return Observable.create(new Observable.OnSubscribe<WalkEntity>() {
            @Override
            public void call(final Subscriber<? super WalkEntity> subscriber) {
                APWSRequest request = new APWSRequest(APWSManager.HttpMethod.GET, "walks", new OnAPWSCallListener() {
                    @Override
                    public void onResponse(APWSRequest request, Object result) {
                        if (result != null) {
                            WalkEntity walk = gson.fromJson(result.toString(), WalkEntity.class);
                            subscriber.onNext(walk);
                            // Completion always follows the single item, so subscribers see
                            // exactly one value per successful request.
                            subscriber.onCompleted();
                        }
                    }
                    @Override
                    public void onError(APWSRequest request, int errorCode, String errorContent) {
                        super.onError(request, errorCode, errorContent);
                        subscriber.onError(new Throwable());
                    }
                    @Override
                    public void onNoConnection(APWSRequest request) {
                        subscriber.onError(new Throwable());
                    }
                });
                request.addGetParam("id", id);
                // The boolean is sent as the text 1 or 0.
                request.addGetParam("light", light ? "1" : "0");

                APWSManager.INSTANCE.doRequest(request);
            }
        });
    }

    @Override
    public Observable<List<PartnerEntity>> getPartners() {
        return Observable.create(new Observable.OnSubscribe<List<PartnerEntity>>() {
            @Override
            public void call(final Subscriber<? super List<PartnerEntity>> subscriber) {
                // Takes no parameters. The response is handled the same way as in getWalks: the
                // body is checked as a JSON array, then Gson reads it into entities.
                APWSRequest request = new APWSRequest(APWSManager.HttpMethod.GET, "partners", new OnAPWSCallListener() {
                    @Override
                    public void onResponse(APWSRequest request, Object result) {
                        JSONArray json = null;
                        try {
                            json = new JSONArray(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                        if (json != null) {
                            PartnerEntity[] arrayPartners = gson.fromJson(json.toString(), PartnerEntity[].class);
                            if (arrayPartners != null) {
                                subscriber.onNext(new ArrayList<>(Arrays.asList(arrayPartners)));
                                subscriber.onCompleted();
                            }
                        }
                    }

                    @Override
                    public void onError(APWSRequest request, int errorCode, String errorContent) {
                        super.onError(request, errorCode, errorContent);
                        subscriber.onError(new Throwable());
                    }
                    @Override
                    public void onNoConnection(APWSRequest request) {
                        subscriber.onError(new Throwable());
                    }
                });
                APWSManager.INSTANCE.doRequest(request);
            }
        });
    }

    @Override
    public Observable<List<NewsEntity>> getNews(final int page) {
        return Observable.create(new Observable.OnSubscribe<List<NewsEntity>>() {
            @Override
            public void call(final Subscriber<? super List<NewsEntity>> subscriber) {
                // Handles the response in the same way as getPartners, adding only the page
                // number.
                APWSRequest request = new APWSRequest(APWSManager.HttpMethod.GET, "news", new OnAPWSCallListener() {
                    @Override
                    public void onResponse(APWSRequest request, Object result) {
                        JSONArray json = null;
                        try {
                            json = new JSONArray(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                        if (json != null) {
                            NewsEntity[] arrayNews = gson.fromJson(json.toString(), NewsEntity[].class);
                            if (arrayNews != null) {
                                subscriber.onNext(new ArrayList<>(Arrays.asList(arrayNews)));
                                subscriber.onCompleted();
                            }
                        }
                    }

                    @Override
                    public void onError(APWSRequest request, int errorCode, String errorContent) {
                        super.onError(request, errorCode, errorContent);
                        subscriber.onError(new Throwable());
                    }
                    @Override
                    public void onNoConnection(APWSRequest request) {
                        subscriber.onError(new Throwable());
                    }
                });
                // The page number is sent as given; this method does no range check.
                request.addGetParam("page", page);
                APWSManager.INSTANCE.doRequest(request);
            }
        });
    }

    @Override
    public Observable<NewsDetailEntity> getNew(final int id) {
        return Observable.create(new Observable.OnSubscribe<NewsDetailEntity>() {
            @Override
            public void call(final Subscriber<? super NewsDetailEntity> subscriber) {
                // The same news endpoint with an id returns one detail object, which is parsed
                // directly, instead of the array that getNews reads.
                APWSRequest request = new APWSRequest(APWSManager.HttpMethod.GET, "news", new OnAPWSCallListener() {
                    @Override
                    public void onResponse(APWSRequest request, Object result) {
                        if (result != null){
                            NewsDetailEntity newsDetail = gson.fromJson(result.toString(), NewsDetailEntity.class);
                            subscriber.onNext(newsDetail);
                            subscriber.onCompleted();
                        }
                    }
                    @Override
                    public void onError(APWSRequest request, int errorCode, String errorContent) {
                        super.onError(request, errorCode, errorContent);
                        subscriber.onError(new Throwable());
                    }
                    @Override
                    public void onNoConnection(APWSRequest request) {
                        subscriber.onError(new Throwable());
                    }
                });
                request.addGetParam("id",id);
                APWSManager.INSTANCE.doRequest(request);
            }
        });
    }

    @Override
    public Observable<Boolean> sendPicture(final String picture, int idWalk, String pseudo) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // This is the only POST call here, so its values go in the request body rather
                // than the query string.
                APWSRequest request = new APWSRequest(APWSManager.HttpMethod.POST, "pictures", new OnAPWSCallListener() {
                    @Override
                    public void onResponse(APWSRequest request, Object result) {
                        // Success is decided by a substring test: any body containing success
                        // counts, for example {"status":"success"}. The value emitted is therefore
                        // always true. Any other body, including a null one, becomes an error.
                        if (result != null && result.toString().contains("success")){
                            subscriber.onNext(result.toString().contains("success"));
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Throwable());
                        }
                    }
                    @Override
                    public void onError(APWSRequest request, int errorCode, String errorContent) {
                        super.onError(request, errorCode, errorContent);
                        subscriber.onError(new Throwable());
                    }
                    @Override
                    public void onNoConnection(APWSRequest request) {
                        subscriber.onError(new Throwable());
                    }
                });
                // The picture string is passed on unchanged; this method does no encoding of it.
                request.addPostParam("photo", picture);
                request.addPostParam("walk_id", idWalk);
                request.addPostParam("username", pseudo);

                APWSManager.INSTANCE.doRequest(request);
            }
        });
    }

    @Override
    public Observable<String> getInfo(String typeInfo) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The html endpoint returns the text for the info type named by code, in the
                // device language.
                APWSRequest request = new APWSRequest(APWSManager.HttpMethod.GET, "html", new OnAPWSCallListener() {
                    @Override
                    public void onResponse(APWSRequest request, Object result) {
                        if (result != null){
                            JSONObject json = null;
                            try {
                                json = new JSONObject(result.toString());
                                // Only the contents field is emitted. A body without that key
                                // throws JSONException, which reaches the subscriber through
                                // onError.
                                subscriber.onNext(json.getString("contents"));
                                subscriber.onCompleted();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        } else {
                            // A null body is turned into an error here.
                            subscriber.onError(new Throwable());
                        }
                    }
                    @Override
                    public void onError(APWSRequest request, int errorCode, String errorContent) {
                        super.onError(request, errorCode, errorContent);
                        subscriber.onError(new Throwable());
                    }
                    @Override
                    public void onNoConnection(APWSRequest request) {
                        subscriber.onError(new Throwable());
                    }
                });
                request.addGetParam("language", Locale.getDefault().getLanguage());
                request.addGetParam("code", typeInfo);
                APWSManager.INSTANCE.doRequest(request);
            }
        });
    }

    @Override
    public Observable<String> getLastUpdate(int idWalk) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Asks walks/check for the given walk id. The listener emits only the
                // date_last_update value.
                APWSRequest request = new APWSRequest(APWSManager.HttpMethod.GET, "walks/check", new OnAPWSCallListener() {
                    @Override
                    public void onResponse(APWSRequest request, Object result) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result.toString());
                            // The date is emitted as the raw string from the body, without any
                            // parsing. A missing key becomes a JSONException passed to onError.
                            subscriber.onNext(json.getString("date_last_update"));
                            subscriber.onCompleted();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                    @Override
                    public void onError(APWSRequest request, int errorCode, String errorContent) {
                        super.onError(request, errorCode, errorContent);
                        subscriber.onError(new Throwable());
                    }
                    @Override
                    public void onNoConnection(APWSRequest request) {
                        subscriber.onError(new Throwable());
                    }
                });
                // The walk id is the only parameter; no language is sent for this check.
                request.addGetParam("id", idWalk);
                APWSManager.INSTANCE.doRequest(request);
            }
        });
    }
}
