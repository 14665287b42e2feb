/*
 * One cost-inclusion item, an id and a name, whose cost_includes_list nests more items of the same
 * type.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：费用包含项
 */

public class CostIncludes {

    /**
     * cost_includes_id : 10
     * cost_includes_list : {"cost_includes_id":"13","cost_includes_name":""}
     * cost_includes_name :
     */

    public String cost_includes_id;
    public List<CostIncludes> cost_includes_list;
    public String cost_includes_name;

}
