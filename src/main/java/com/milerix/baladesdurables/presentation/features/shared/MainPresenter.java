package com.milerix.baladesdurables.presentation.features.shared;

import android.util.Base64;

import com.milerix.baladesdurables.data.repository.PictureRepository;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads a picture through PictureRepository and reports the outcome to MainView.
 */
class MainPresenter extends Presenter {

    private final MainView view;
    private final PictureRepository repository;

    public MainPresenter(MainView view, PictureRepository repository){
        this.view = view;
        this.repository = repository;
    }

    protected void sendPicture(String photoPath, int idWalk, String pseudo){
        // The upload runs on the io scheduler and results arrive on the main thread, so view
        // callbacks may touch the UI. Assigning here replaces any earlier handle, so only the
        // latest upload can be cancelled.
        // The file's bytes are read and encoded on the io scheduler too; a read error goes to onError.
        subscriber = Observable.fromCallable(() -> toBase64(photoPath))
                .flatMap(photo -> repository.sendPicture(photo, idWalk, pseudo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        view.errorUpload();
                    }

                    @Override public void onNext(Boolean pictureCorrect) {
                        // A false result calls neither pictureSend nor errorUpload.
                        if(pictureCorrect){
                            view.pictureSend();
                        }
                    }
                });
    }

    private static String toBase64(String path) throws IOException {
        byte[] bytes = new byte[(int) new File(path).length()];
        try (DataInputStream stream = new DataInputStream(new FileInputStream(path))) {
            stream.readFully(bytes);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
