#!/usr/bin/env bash
# The start: the stand-in game (stubs/) with the mod loaded, singleplayer with one player. Reads one
# command a line from standard input. Arguments: "dev" runs it as a development environment, "seed=<n>" sets
# the new world's seed (0 when not given).
set -euo pipefail
cd "$(dirname "$0")"
[ -f mod/target/classpath.txt ] || mvn -q -B -ntp install -DskipTests
dev=false seed=0
for arg in "$@"; do
    case "$arg" in dev) dev=true ;; seed=*) seed=${arg#seed=} ;; esac
done
mkdir -p run && cd run
exec java -Dfabric.development=$dev -Dorg.slf4j.simpleLogger.showThreadName=false \
    -javaagent:"$(tr ':' '\n' < ../mod/target/classpath.txt | grep host-stubs)" \
    -cp "../mod/target/classes:$(cat ../mod/target/classpath.txt)" net.minecraft.client.main.Main --seed "$seed"
