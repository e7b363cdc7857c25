package com.zalbeRix.maltastory;

import com.zalbeRix.zalbeRix.R;

/**
 * The page that the coffee prompt of SiteInfo opens: TouristInfo's plain page with its own text.
 */
public class BuyUsACoffee extends TouristInfo
{
    public BuyUsACoffee()
    {
        pageText = R.string.buy_us_a_coffee;
    }
}
