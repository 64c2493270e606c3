/*
 * Holds the dialog's current star rating as LiveData, starting at 0.0 so that no star is selected.
 */
package com.garsarel.komarovskiy.fragments.dialog.rate;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RateViewModel extends ViewModel {
    MutableLiveData<Float> currentRating;

    public RateViewModel() {
        super();
        currentRating = new MutableLiveData<>(0.0f);
    }
}
