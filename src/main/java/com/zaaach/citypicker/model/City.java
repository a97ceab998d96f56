package com.zaaach.citypicker.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A row of the city list: name, province, the section it is listed under (服务城市, 热门城市,
 * 历史城市, 定位城市) and the server's region id as a string ("0" while unknown).
 */
public class City implements Serializable {
    private String name;
    private String province;
    private String section;
    private String code;

    public City(String name, String province, String section, String code) {
        this.name = name;
        this.province = province;
        this.section = section;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    /**
     * The header SectionItemDecoration draws above the first row of each section.
     */
    public String getSection() {
        return section;
    }

    public String getCode() {
        return code;
    }

    /**
     * Two rows are the same city when name and code match, whatever their section.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof City)) {
            return false;
        }
        City other = (City) o;
        return Objects.equals(name, other.name) && Objects.equals(code, other.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, code);
    }
}
