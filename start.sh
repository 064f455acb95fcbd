#!/usr/bin/env bash
# The start: the stand-in game (stubs/) with the mod loaded, singleplayer with one player. Reads one
# command a line from standard input; "dev" as the first argument runs it as a development environment.
set -euo pipefail
cd "$(dirname "$0")"
[ -f mod/target/classpath.txt ] || mvn -q -B -ntp install -DskipTests
dev=false
[ "${1:-}" = dev ] && dev=true
mkdir -p run && cd run
exec java -Dfabric.development=$dev -Dorg.slf4j.simpleLogger.showThreadName=false \
    -javaagent:"$(tr ':' '\n' < ../mod/target/classpath.txt | grep host-stubs)" \
    -cp "../mod/target/classes:$(cat ../mod/target/classpath.txt)" net.minecraft.client.main.Main
