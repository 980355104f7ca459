/*
 * Sends one address record to app/address/saveAddress.do through getAddressList, although the
 * class name points to a list; the seven constructor values are stored as given.
 */
package com.sylavik.xinfuxinji.Entity.api;

import com.sylavik.xinfuxinji.Entity.HttpPostService;
import com.sylavik.xinfuxinji.NetWork.Api.BaseApi;

import retrofit2.Retrofit;

public class GetAddressListPostApi extends BaseApi {
    public String id;
    public String name;
    public String cellphone;
    public String areaId;
    public String address;
    public String postcode;
    /**
     * isDefault is a String like every other field here, so the caller supplies it in text form.
     */
    public String isDefault;

    public GetAddressListPostApi(String id, String name, String cellphone, String areaId, String address, String postcode, String isDefault) {
        this.id = id;
        this.name = name;
        this.cellphone = cellphone;
        this.areaId = areaId;
        this.address = address;
        this.postcode = postcode;
        this.isDefault = isDefault;
        setMethod("app/address/saveAddress.do");
    }

    @Override
    public rx.Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        // The arguments follow the constructor order exactly; because all seven are String,
        // swapping two of them, such as cellphone and areaId, would still compile but would send
        // the wrong values.
        return postService.getAddressList(id, name, cellphone, areaId, address, postcode, isDefault);
    }
}
