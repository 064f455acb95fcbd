// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x0, double y0, double z0, double x1, double y1, double z1) {
        minX = Math.min(x0, x1); minY = Math.min(y0, y1); minZ = Math.min(z0, z1);
        maxX = Math.max(x0, x1); maxY = Math.max(y0, y1); maxZ = Math.max(z0, z1);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }

    public AABB inflate(double d) { return inflate(d, d, d); }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB expandTowards(double x, double y, double z) { return expandTowards(new Vec3(x, y, z)); }

    public AABB expandTowards(Vec3 v) {
        return new AABB(minX + Math.min(0, v.x), minY + Math.min(0, v.y), minZ + Math.min(0, v.z),
                maxX + Math.max(0, v.x), maxY + Math.max(0, v.y), maxZ + Math.max(0, v.z));
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(Vec3 p) {
        return p.x >= minX && p.x < maxX && p.y >= minY && p.y < maxY && p.z >= minZ && p.z < maxZ;
    }

    /** The squared distance from p to the nearest point of this box (0 inside it). */
    public double distanceToSqr(Vec3 p) {
        double dx = Math.max(0, Math.max(minX - p.x, p.x - maxX)), dy = Math.max(0, Math.max(minY - p.y, p.y - maxY)),
                dz = Math.max(0, Math.max(minZ - p.z, p.z - maxZ));
        return dx * dx + dy * dy + dz * dz;
    }

    /** Where the segment from a to b first enters this box, if it does. */
    public java.util.Optional<Vec3> clip(Vec3 a, Vec3 b) {
        double[] entry = entry(a, b);
        return entry == null ? java.util.Optional.empty() : java.util.Optional.of(a.lerp(b, entry[0]));
    }

    /** The face the segment from a to b enters this box through; UP when it misses or starts inside. */
    public Direction enteredFace(Vec3 a, Vec3 b) {
        double[] entry = entry(a, b);
        return entry == null || entry[1] < 0 ? Direction.UP : Direction.values()[(int) entry[1]];
    }

    /** {fraction of the segment where it enters, ordinal of the face it enters through or -1}, or null on a miss. */
    private double[] entry(Vec3 a, Vec3 b) {
        double t0 = 0, t1 = 1, face = -1;
        double[] s = {a.x, a.y, a.z}, d = {b.x - a.x, b.y - a.y, b.z - a.z};
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (s[i] < lo[i] || s[i] > hi[i]) return null;
                continue;
            }
            double u = (lo[i] - s[i]) / d[i], v = (hi[i] - s[i]) / d[i];
            if (Math.min(u, v) > t0) {
                t0 = Math.min(u, v);
                face = faces[i][d[i] > 0 ? 1 : 0].ordinal();
            }
            t1 = Math.min(t1, Math.max(u, v));
            if (t0 > t1) return null;
        }
        return new double[]{t0, face};
    }
}
