/*
 * Retrofit declarations used by ApiClient: each method takes its full address through @Url, which
 * overrides the base URL, and sendUserAgent puts its second argument in the User-Agent header.
 */
package ir.velsavan.iptv.api;

import ir.velsavan.iptv.model.GajEstimateRankInput;
import ir.velsavan.iptv.model.GajEstimateRankOutput;
import ir.velsavan.iptv.model.StatusOutput;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    @POST()
    Call<GajEstimateRankOutput> estimateRank(@Url String url, @Body GajEstimateRankInput body);

    @GET
    Call<StatusOutput> sendUserAgent(@Url String url, @Header("User-Agent") String ua);
}
