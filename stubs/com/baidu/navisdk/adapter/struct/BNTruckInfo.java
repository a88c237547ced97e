// Stand-in for the Baidu navigation SDK's BNTruckInfo (the SDK is not served): the truck a route
// is planned for; the stand-in plans the same route for any vehicle.
package com.baidu.navisdk.adapter.struct;

public class BNTruckInfo {
    private String plate;

    public String getPlate() {
        return plate;
    }

    public static class Builder {
        private final BNTruckInfo info = new BNTruckInfo();

        public Builder truckUsage(int usage) {
            return this;
        }

        public Builder plate(String plate) {
            info.plate = plate;
            return this;
        }

        public Builder axlesNumber(int number) {
            return this;
        }

        public Builder axlesWeight(float weight) {
            return this;
        }

        public Builder emissionLimit(int limit) {
            return this;
        }

        public Builder oilCost(String oilCost) {
            return this;
        }

        public Builder plateType(int type) {
            return this;
        }

        public Builder powerType(int type) {
            return this;
        }

        public Builder truckType(int type) {
            return this;
        }

        public Builder height(float height) {
            return this;
        }

        public Builder width(float width) {
            return this;
        }

        public BNTruckInfo build() {
            return info;
        }
    }
}
