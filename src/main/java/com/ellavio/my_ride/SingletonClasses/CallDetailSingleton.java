/*
 * Holds one trip model in an eagerly created process-wide instance; each getter call returns
 * whatever was last set.
 */
package com.ellavio.my_ride.SingletonClasses;

import com.ellavio.my_ride.DataModels.SchedualListMangerDataModel.SchedualObjectDataModel;

/**
 * Holds the trip that the detail, status and payment screens work on.
 */
public class CallDetailSingleton {
    private static final CallDetailSingleton instance = new CallDetailSingleton();
    /**
     * Null until a screen sets it; setting a new model replaces the old one.
     */
    private SchedualObjectDataModel schedualObjectDataModel;

    public static CallDetailSingleton getInstance() {
        return instance;
    }

    public SchedualObjectDataModel getSchedualObjectDataModel() {
        return schedualObjectDataModel;
    }

    public void setSchedualObjectDataModel(SchedualObjectDataModel schedualObjectDataModel) {
        this.schedualObjectDataModel = schedualObjectDataModel;
    }
}
