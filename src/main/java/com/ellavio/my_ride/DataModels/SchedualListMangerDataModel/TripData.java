/*
 * Holds one trip's record as a flat, mutable set of values: a single boolean flag and dozens of
 * text fields, each public and each with a plain getter and setter that read or write it with no
 * checks. An object is built in one of two ways. The no-argument constructor leaves every text
 * field as the empty string and the flag false. The long constructor copies each argument straight
 * into its field. No method computes, converts or validates anything, so numbers, times and
 * statuses stay as whatever strings the caller supplies. Because the fields are public, code may
 * also read or write them directly and get exactly what an accessor would give.
 */
package com.ellavio.my_ride.DataModels.SchedualListMangerDataModel;

/**
 * The class has no static fields, so instances share no state. A value stored on one trip object
 * is never seen through another.
 */
public class TripData {

    /**
     * Reads the flag that the no-argument constructor leaves false. It becomes true only through
     * the setter, the full constructor or a direct write to the public field.
     */
    public boolean isNextDayTrip() {
        return nextDayTrip;
    }

    /**
     * Replaces the flag outright and touches nothing else on the object, so values such as date
     * are not recalculated when it changes.
     */
    public void setNextDayTrip(boolean nextDayTrip) {
        this.nextDayTrip = nextDayTrip;
    }

    /**
     * This field is declared after its accessors, which Java allows because field order does not
     * affect method bodies. Its initializer runs before any constructor body, so the full
     * constructor's assignment overrides this false.
     */
    public boolean nextDayTrip=false;

    /**
     * Like every getter here, this returns the stored reference unchanged. After the no-argument
     * constructor that is "". After the full constructor it is whatever was passed, null included,
     * so a caller that calls methods on the result cannot assume it is non-null unless it built
     * the object with non-null arguments.
     */
    public String getTrip_user() {
        return trip_user;
    }

    /**
     * Like every setter here, this accepts any value, null or empty, with no trimming or format
     * check. It does not notify anyone, so code showing the field sees the change only when it
     * reads it again.
     */
    public void setTrip_user(String trip_user) {
        this.trip_user = trip_user;
    }

    public String getTrip_clinic() {
        return trip_clinic;
    }

    public void setTrip_clinic(String trip_clinic) {
        this.trip_clinic = trip_clinic;
    }

    public String getTrip_tel() {
        return trip_tel;
    }

    public void setTrip_tel(String trip_tel) {
        this.trip_tel = trip_tel;
    }

    public String getTdid() {
        return tdid;
    }

    public void setTdid(String tdid) {
        this.tdid = tdid;
    }

    public String getDrv_id() {
        return drv_id;
    }

    public void setDrv_id(String drv_id) {
        this.drv_id = drv_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPck_add() {
        return pck_add;
    }

    public void setPck_add(String pck_add) {
        this.pck_add = pck_add;
    }

    public String getPck_time() {
        return pck_time;
    }

    public void setPck_time(String pck_time) {
        this.pck_time = pck_time;
    }

    /**
     * pickStatus and dropStatus are independent strings. Nothing here ties them to status or
     * acknowledge_status, so keeping them consistent is left to the caller.
     */
    public String getPickStatus() {
        return pickStatus;
    }

    public void setPickStatus(String pickStatus) {
        this.pickStatus = pickStatus;
    }

    public String getDropStatus() {
        return dropStatus;
    }

    public void setDropStatus(String dropStatus) {
        this.dropStatus = dropStatus;
    }

    public String getTrip_remarks() {
        return trip_remarks;
    }

    public void setTrip_remarks(String trip_remarks) {
        this.trip_remarks = trip_remarks;
    }

    /**
     * Mileage is held as text rather than as a number, so "12.5" and "" both fit. Any arithmetic
     * needs the reader to parse it first, and a parse such as Double.parseDouble throws
     * NumberFormatException on the default "" or on non-numeric text.
     */
    public String getStartmilage() {
        return startmilage;
    }

    public void setStartmilage(String startmilage) {
        this.startmilage = startmilage;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getPickup_instruction() {
        return pickup_instruction;
    }

    public void setPickup_instruction(String pickup_instruction) {
        this.pickup_instruction = pickup_instruction;
    }

    public String getDestination_instruction() {
        return destination_instruction;
    }

    public void setDestination_instruction(String destination_instruction) {
        this.destination_instruction = destination_instruction;
    }

    public String getD_phnum() {
        return d_phnum;
    }

    public void setD_phnum(String d_phnum) {
        this.d_phnum = d_phnum;
    }

    public String getP_phnum() {
        return p_phnum;
    }

    public void setP_phnum(String p_phnum) {
        this.p_phnum = p_phnum;
    }

    public String getPicklocation() {
        return picklocation;
    }

    public void setPicklocation(String picklocation) {
        this.picklocation = picklocation;
    }

    public String getDroplocation() {
        return droplocation;
    }

    public void setDroplocation(String droplocation) {
        this.droplocation = droplocation;
    }

    public String getDrp_add() {
        return drp_add;
    }

    public void setDrp_add(String drp_add) {
        this.drp_add = drp_add;
    }

    public String getDrp_time() {
        return drp_time;
    }

    public void setDrp_time(String drp_time) {
        this.drp_time = drp_time;
    }

    /**
     * trip_miles is also text, so comparing two values as strings orders them by character. For
     * example, "9" sorts after "10", which matters if callers sort on this field without parsing
     * it.
     */
    public String getTrip_miles() {
        return trip_miles;
    }

    public void setTrip_miles(String trip_miles) {
        this.trip_miles = trip_miles;
    }

    public String getWc() {
        return wc;
    }

    public void setWc(String wc) {
        this.wc = wc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAcknowledge_status() {
        return acknowledge_status;
    }

    public void setAcknowledge_status(String acknowledge_status) {
        this.acknowledge_status = acknowledge_status;
    }

    public String getAdd_current() {
        return add_current;
    }

    public void setAdd_current(String add_current) {
        this.add_current = add_current;
    }

    public String getV_pref() {
        return v_pref;
    }

    public void setV_pref(String v_pref) {
        this.v_pref = v_pref;
    }

    public String getClinic_tel() {
        return clinic_tel;
    }

    public void setClinic_tel(String clinic_tel) {
        this.clinic_tel = clinic_tel;
    }

    public String getPickup_tel() {
        return pickup_tel;
    }

    public void setPickup_tel(String pickup_tel) {
        this.pickup_tel = pickup_tel;
    }

    /**
     * Patient weight and patient height are free text, and this class holds no unit for either.
     * Any unit must be part of the string itself or known to the caller.
     */
    public String getPatient_weight() {
        return patient_weight;
    }

    public void setPatient_weight(String patient_weight) {
        this.patient_weight = patient_weight;
    }

    public String getStretcher() {
        return stretcher;
    }

    public void setStretcher(String stretcher) {
        this.stretcher = stretcher;
    }

    public String getDstretcher() {
        return dstretcher;
    }

    public void setDstretcher(String dstretcher) {
        this.dstretcher = dstretcher;
    }

    public String getBar_stretcher() {
        return bar_stretcher;
    }

    public void setBar_stretcher(String bar_stretcher) {
        this.bar_stretcher = bar_stretcher;
    }

    public String getEscort() {
        return escort;
    }

    public void setEscort(String escort) {
        this.escort = escort;
    }

    public String getWchair() {
        return wchair;
    }

    public void setWchair(String wchair) {
        this.wchair = wchair;
    }

    public String getDwchair() {
        return dwchair;
    }

    public void setDwchair(String dwchair) {
        this.dwchair = dwchair;
    }

    public String getOxygen() {
        return oxygen;
    }

    public void setOxygen(String oxygen) {
        this.oxygen = oxygen;
    }

    /**
     * This field is kept separate from pck_add, and setting one leaves the other unchanged. A
     * caller changing one has to set the other itself if the two are to agree; the same holds for
     * drp_add and drp_add_withoutroom.
     */
    public String getPck_add_withoutroom() {
        return pck_add_withoutroom;
    }

    public void setPck_add_withoutroom(String pck_add_withoutroom) {
        this.pck_add_withoutroom = pck_add_withoutroom;
    }

    public String getDrp_add_withoutroom() {
        return drp_add_withoutroom;
    }

    public void setDrp_add_withoutroom(String drp_add_withoutroom) {
        this.drp_add_withoutroom = drp_add_withoutroom;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getTripnumber() {
        return tripnumber;
    }

    public void setTripnumber(String tripnumber) {
        this.tripnumber = tripnumber;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getPayment_mod() {
        return payment_mod;
    }

    public void setPayment_mod(String payment_mod) {
        this.payment_mod = payment_mod;
    }

    /**
     * Amounts such as this one and Tobecollectedamount are strings. As a result, "10" and "10.00"
     * are unequal under equals even though they parse to the same number.
     */
    public String getPrecollectedamount() {
        return precollectedamount;
    }

    public void setPrecollectedamount(String precollectedamount) {
        this.precollectedamount = precollectedamount;
    }

    public String getBillingtype() {
        return billingtype;
    }

    public void setBillingtype(String billingtype) {
        this.billingtype = billingtype;
    }

    public String getBev() {
        return bev;
    }

    public void setBev(String bev) {
        this.bev = bev;
    }

    public String getSecuredwc() {
        return securedwc;
    }

    public void setSecuredwc(String securedwc) {
        this.securedwc = securedwc;
    }

    public String getPatient_height() {
        return patient_height;
    }

    public void setPatient_height(String patient_height) {
        this.patient_height = patient_height;
    }

    public String getSamecaller() {
        return samecaller;
    }

    public void setSamecaller(String samecaller) {
        this.samecaller = samecaller;
    }

    public String getCallername() {
        return callername;
    }

    public void setCallername(String callername) {
        this.callername = callername;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getCalbackno() {
        return calbackno;
    }

    public void setCalbackno(String calbackno) {
        this.calbackno = calbackno;
    }

    /**
     * Team, WaitTime, Tobecollectedamount and Crew_team are the only fields starting with a
     * capital letter, yet their accessors use the usual getX form. A mapper that works from fields
     * therefore sees the capitalized names, while one that works from JavaBeans getters sees team,
     * waitTime and so on.
     */
    public String getTeam() {
        return Team;
    }

    /**
     * No this. is needed here. The parameter team differs in case from the field Team, and Java
     * names are case-sensitive, so Team = team writes the field rather than the parameter.
     */
    public void setTeam(String team) {
        Team = team;
    }

    public String getWaitTime() {
        return WaitTime;
    }

    public void setWaitTime(String waitTime) {
        WaitTime = waitTime;
    }

    public String getTobecollectedamount() {
        return Tobecollectedamount;
    }

    public void setTobecollectedamount(String tobecollectedamount) {
        Tobecollectedamount = tobecollectedamount;
    }

    public String getCrew_team() {
        return Crew_team;
    }

    public void setCrew_team(String crew_team) {
        Crew_team = crew_team;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getPassenger() {
        return passenger;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    public String getSmsauthorization() {
        return smsauthorization;
    }

    public void setSmsauthorization(String smsauthorization) {
        this.smsauthorization = smsauthorization;
    }

    public String getJournynumber() {
        return journynumber;
    }

    public void setJournynumber(String journynumber) {
        this.journynumber = journynumber;
    }

    public String getAccount_lable() {
        return account_lable;
    }

    public void setAccount_lable(String account_lable) {
        this.account_lable = account_lable;
    }

    public String getOrg_apptime() {
        return org_apptime;
    }

    public void setOrg_apptime(String org_apptime) {
        this.org_apptime = org_apptime;
    }

    public String getLegid() {
        return legid;
    }

    public void setLegid(String legid) {
        this.legid = legid;
    }

    public String getAbrivation() {
        return abrivation;
    }

    public void setAbrivation(String abrivation) {
        this.abrivation = abrivation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCluster_id() {
        return cluster_id;
    }

    public void setCluster_id(String cluster_id) {
        this.cluster_id = cluster_id;
    }

    /**
     * This is the first group of 28 text fields, each starting as "". An object from the
     * no-argument constructor therefore never returns null from these getters until a setter or
     * direct write stores null.
     */
    public String trip_user="", trip_clinic="", trip_tel="", tdid="", drv_id="", date="", pck_add="",
            pck_time="", pickStatus="", dropStatus="", trip_remarks="", startmilage="", reqid="",
            pickup_instruction="", destination_instruction="", d_phnum="", p_phnum="", picklocation="",
            droplocation="", drp_add="", drp_time="", trip_miles="", wc="", type="",
            status="", acknowledge_status="", add_current="", v_pref="";

    /**
     * This is the second group of 21 text fields, with the same "" default. Splitting the fields
     * across three declarations has no effect on behavior, because all are plain instance fields
     * initialized before any constructor body runs.
     */
    public String clinic_tel="",pickup_tel="",patient_weight="",stretcher="",dstretcher="",bar_stretcher="",escort="",
            wchair="",dwchair="",oxygen="",pck_add_withoutroom="",drp_add_withoutroom="",mod="",
            tripnumber="",items="",payment_mod="",precollectedamount="",billingtype="",bev="",securedwc="",patient_height="";


    /**
     * This is the third group of 18 text fields, including the four capitalized ones. The blank
     * line inside the declaration is only whitespace within one statement.
     */
    public String samecaller="",callername="",relationship="",calbackno="",Team="",WaitTime="",Tobecollectedamount="",Crew_team="",

            account_name="",passenger="",smsauthorization="",journynumber="",account_lable="",org_apptime="",legid="",abrivation="",location="",
            cluster_id="";

    /**
     * Takes 68 positional arguments: the flag first, then 67 strings in the same order as the
     * three field declarations. Every string parameter has the same type, so swapping two of them
     * still compiles and silently stores each value in the other's field. A new call must
     * therefore match this exact order. A null argument replaces the "" default with null.
     */
    public TripData(boolean nextDayTrip, String trip_user, String trip_clinic, String trip_tel, String tdid, String drv_id, String date, String pck_add, String pck_time, String pickStatus, String dropStatus, String trip_remarks, String startmilage, String reqid, String pickup_instruction, String destination_instruction, String d_phnum, String p_phnum, String picklocation, String droplocation, String drp_add, String drp_time, String trip_miles, String wc, String type, String status, String acknowledge_status, String add_current, String v_pref, String clinic_tel, String pickup_tel, String patient_weight, String stretcher, String dstretcher, String bar_stretcher, String escort, String wchair, String dwchair, String oxygen, String pck_add_withoutroom, String drp_add_withoutroom, String mod, String tripnumber, String items, String payment_mod, String precollectedamount, String billingtype, String bev, String securedwc, String patient_height, String samecaller, String callername, String relationship, String calbackno, String team, String waitTime, String tobecollectedamount, String crew_team, String account_name, String passenger, String smsauthorization, String journynumber, String account_lable, String org_apptime, String legid, String abrivation, String location, String cluster_id) {
        // Each parameter is assigned exactly once, in declaration order, and no defaults are
        // applied. There is no partial-argument form, so a caller with only a few values uses the
        // no-argument constructor and setters instead.
        this.nextDayTrip = nextDayTrip;
        this.trip_user = trip_user;
        this.trip_clinic = trip_clinic;
        this.trip_tel = trip_tel;
        this.tdid = tdid;
        this.drv_id = drv_id;
        this.date = date;
        this.pck_add = pck_add;
        this.pck_time = pck_time;
        this.pickStatus = pickStatus;
        this.dropStatus = dropStatus;
        this.trip_remarks = trip_remarks;
        this.startmilage = startmilage;
        this.reqid = reqid;
        this.pickup_instruction = pickup_instruction;
        this.destination_instruction = destination_instruction;
        this.d_phnum = d_phnum;
        this.p_phnum = p_phnum;
        this.picklocation = picklocation;
        this.droplocation = droplocation;
        this.drp_add = drp_add;
        this.drp_time = drp_time;
        this.trip_miles = trip_miles;
        this.wc = wc;
        this.type = type;
        this.status = status;
        this.acknowledge_status = acknowledge_status;
        this.add_current = add_current;
        this.v_pref = v_pref;
        this.clinic_tel = clinic_tel;
        this.pickup_tel = pickup_tel;
        this.patient_weight = patient_weight;
        this.stretcher = stretcher;
        this.dstretcher = dstretcher;
        this.bar_stretcher = bar_stretcher;
        this.escort = escort;
        this.wchair = wchair;
        this.dwchair = dwchair;
        this.oxygen = oxygen;
        this.pck_add_withoutroom = pck_add_withoutroom;
        this.drp_add_withoutroom = drp_add_withoutroom;
        this.mod = mod;
        this.tripnumber = tripnumber;
        this.items = items;
        this.payment_mod = payment_mod;
        this.precollectedamount = precollectedamount;
        this.billingtype = billingtype;
        this.bev = bev;
        this.securedwc = securedwc;
        this.patient_height = patient_height;
        this.samecaller = samecaller;
        this.callername = callername;
        this.relationship = relationship;
        this.calbackno = calbackno;
        // These four lines follow the same case rule as the setters. Their targets are the
        // capitalized fields, which are distinct from the lower-case parameters, so no this. is
        // needed.
        Team = team;
        WaitTime = waitTime;
        Tobecollectedamount = tobecollectedamount;
        Crew_team = crew_team;
        this.account_name = account_name;
        this.passenger = passenger;
        this.smsauthorization = smsauthorization;
        this.journynumber = journynumber;
        this.account_lable = account_lable;
        this.org_apptime = org_apptime;
        this.legid = legid;
        this.abrivation = abrivation;
        this.location = location;
        this.cluster_id = cluster_id;
    }

    /**
     * Leaves every field at its initializer value, "" for text and false for the flag. A caller
     * can then fill only the fields it has through setters, and a getter for a field never set
     * returns "" rather than null.
     */
    public TripData() {

    }

}
