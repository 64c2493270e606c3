/*
 * Reads and writes the app's session and event records through the database held by OwlyPanel.
 * Each write first inserts a RecordMain row holding the event type's ordinal and a timestamp. It
 * then stores the detail record (start session, end session or simple event) under the id that
 * insert returned, so both rows share one id. deleteAllRecordsForSession undoes this for one
 * session: it collects those shared ids, deletes the main rows, then deletes the detail rows.
 * initProfile rebuilds an OwlyPanelProfile from the stored profile field rows.
 */
package com.ixdetro.apidemo.util;

import com.ixdetro.apidemo.OwlyPanel;
import com.ixdetro.apidemo.custom.enums.EventTypes;
import com.ixdetro.apidemo.custom.enums.ProfileFields;
import com.ixdetro.apidemo.data.OwlyPanelProfile;
import com.ixdetro.apidemo.model.db.DataBase;
import com.ixdetro.apidemo.model.db.tables.RecordEndSession;
import com.ixdetro.apidemo.model.db.tables.RecordMain;
import com.ixdetro.apidemo.model.db.tables.RecordProfileFields;
import com.ixdetro.apidemo.model.db.tables.RecordSimpleEvent;
import com.ixdetro.apidemo.model.db.tables.RecordStartSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DBUtil {

    /**
     * Each DAO call below runs on its own, so if one throws, the deletions made before it stay in
     * effect.
     */
    public static void deleteAllRecordsForSession(OwlyPanel owlyPanel, String sessionId) {
        RecordStartSession recordStartSession = null;
        RecordEndSession recordEndSession = null;
        List<RecordSimpleEvent> simpleEventList = null;

        recordStartSession = owlyPanel.dataBase.recordStartSessionDao().getBySessionId(sessionId);
        recordEndSession = owlyPanel.dataBase.recordEndSessionDao().getBySessionId(sessionId);
        simpleEventList = owlyPanel.dataBase.recordSimpleEventDao().getBySessionId(sessionId);

        // Collects the shared ids of the start record, each event and the end record. A session
        // with two events and both markers yields four ids.
        List<Long> ids = new ArrayList<>();

        if(recordStartSession != null){
            ids.add(recordStartSession.id);
        }

        if(simpleEventList != null){
            for(RecordSimpleEvent i : simpleEventList) {
                ids.add(i.id);
            }
        }

        if(recordEndSession != null){
            ids.add(recordEndSession.id);
        }

        // For an unknown session no id is found, so deleteSession is never called with an empty
        // array.
        if(ids.size() > 0) {
            Long[] arrIds = new Long[ids.size()];
            ids.toArray(arrIds);

            owlyPanel.dataBase.recordMainDao().deleteSession(arrIds);
        }

        if(recordStartSession != null){
            owlyPanel.dataBase.recordStartSessionDao().delete(recordStartSession);
        }


        if(recordEndSession != null){
            owlyPanel.dataBase.recordEndSessionDao().delete(recordEndSession);
        }

        if(simpleEventList != null){
            owlyPanel.dataBase.recordSimpleEventDao().deleteEvents(simpleEventList);
        }
    }

    public static List<RecordStartSession> getAllStartedRecords(OwlyPanel owlyPanel){
        return owlyPanel.dataBase.recordStartSessionDao().getAllStartSessions();
    }

    public static List<RecordStartSession> getAllStartedRecordsExceptCurrent(OwlyPanel owlyPanel){
        // Excludes owlyPanel.sessionId. Because of the SQL != rule in the DAO, start records with
        // a NULL sessionId are left out too, and a null current id gives an empty list.
        return owlyPanel.dataBase.recordStartSessionDao().getAllStartSessionsExceptCurrent(owlyPanel.sessionId);
    }

    public static long getTimeStampForRecord(long id, OwlyPanel owlyPanel){
        return owlyPanel.dataBase.recordMainDao().getById(id).timeStamp;
    }

    public static OwlyPanelProfile initProfile(DataBase dataBase){
        OwlyPanelProfile profile = new OwlyPanelProfile();

        List<RecordProfileFields> prf = dataBase.recordProfileFieldsDao().getAllProfileFields();

        // For each stored row, the declared OwlyPanelProfile field whose name exactly matches the
        // row's name (case-sensitive) receives the row object itself, not its value.
        for (RecordProfileFields recordProfileFields : prf) {
            boolean found = false;
            Field[] declaredFields = profile.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                // setAccessible lets private profile fields be assigned.
                field.setAccessible(true);
                if (field.getName().equals(recordProfileFields.name)) {
                    try {
                        // field.set needs a field whose type accepts a RecordProfileFields.
                        // Otherwise it throws IllegalArgumentException, which this catch does not
                        // cover.
                        field.set(profile, recordProfileFields);
                        found = true;
                        break;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Rows that match no declared field go into customFields under their name. The
            // exception is owlyAdID, which is left out of the profile entirely when unmatched.
            if (!found && !recordProfileFields.name.equals(ProfileFields.owlyAdID.toString())) {
                profile.customFields.put(recordProfileFields.name, recordProfileFields);
            }
        }
        return profile;
    }

    // *****************************************************************************************
    // *************************** write data record into data base*****************************
    // *****************************************************************************************

    //*********************base methods************************************

    public static long writeMainRecord(EventTypes eventTypes, OwlyPanel owlyPanel, long timeStamp){
        RecordMain recordMain = new RecordMain();
        // The stored type is the enum's ordinal, so reordering the EventTypes constants changes
        // the meaning of rows already written.
        recordMain.eventType = eventTypes.ordinal();
        recordMain.timeStamp = timeStamp;
        // The value this insert returns becomes the id of the detail record that each caller
        // writes next.
        return owlyPanel.dataBase.recordMainDao().insert(recordMain);
    }

    public static void writeRecordEndSession(OwlyPanel owlyPanel, String sessionId, long timeStamp){

        RecordEndSession recordEndSession = new RecordEndSession();
        // The timestamp comes from the caller, whereas the other writers take the current time in
        // seconds.
        recordEndSession.id = writeMainRecord(EventTypes.FINISH_SESSION, owlyPanel, timeStamp);
        recordEndSession.sessionId = sessionId;
        owlyPanel.dataBase.recordEndSessionDao().insert(recordEndSession);
    }

    public static void writeRecordSimpleEvent(OwlyPanel owlyPanel, String key, String value){

        // First Open is recorded only while the first-open preference flag is still set; once the
        // flag is cleared, the event is dropped.
        if(key.equals("First Open") && !owlyPanel.preferencesUtil.isFirstOpened()) return;

        // Seconds since the epoch, truncated: 1500 ms becomes 1.
        long now = System.currentTimeMillis() / 1000L;

        RecordSimpleEvent recordSimpleEvent = new RecordSimpleEvent();
        recordSimpleEvent.id = writeMainRecord(EventTypes.SIMPLE_EVENT, owlyPanel, now);
        recordSimpleEvent.eventName = key;
        // A null value is stored as an empty string.
        recordSimpleEvent.eventValue = value == null? "" : value;
        recordSimpleEvent.sessionId = owlyPanel.sessionId;
        owlyPanel.dataBase.recordSimpleEventDao().insert(recordSimpleEvent);
    }

    // *****************************************************************************************
    // *************************specialized record creating methods*****************************
    // *****************************************************************************************

    public static void writeStartSessionRecord(OwlyPanel owlyPanel){
        long now = System.currentTimeMillis() / 1000L;
        RecordStartSession recordStartSession = new RecordStartSession();
        recordStartSession.id = writeMainRecord(EventTypes.START_SESSION, owlyPanel, now);
        recordStartSession.sessionId = owlyPanel.sessionId;
        recordStartSession.connection_type_id = InternetUtil.getCurrentConnectionType(owlyPanel.mContext);
        owlyPanel.dataBase.recordStartSessionDao().insert(recordStartSession);

        // The event is written before the flag is cleared. In the other order, the First Open
        // guard in writeRecordSimpleEvent would drop it.
        if(owlyPanel.preferencesUtil.isFirstOpened()){
            DBUtil.writeRecordSimpleEvent(
                    owlyPanel,
                    "First Open", null);
            owlyPanel.preferencesUtil.setFirstOpendAllready();
        }
    }

}
