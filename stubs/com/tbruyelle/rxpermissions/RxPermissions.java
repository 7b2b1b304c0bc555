/*
 * Asks as soon as request is called, unlike RxPermissions, which asks when the Observable is
 * subscribed. getInstance also gives a new object on each call rather than the library's single
 * shared one.
 */
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions (not served by any registry): emits true only when every permission is granted,
 * asking the user through a headless fragment for those that are not.
 */
public class RxPermissions {
    public static final String TAG = "RxPermissions";

    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted || !(mContext instanceof FragmentActivity)) {
            return Observable.just(granted);
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = permissions;
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNowAllowingStateLoss();
        return fragment.mResult;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> mResult = PublishSubject.create();
        String[] mPermissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(mPermissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = true;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
            mResult.onNext(granted);
            mResult.onCompleted();
        }
    }
}
