#!/usr/bin/env bash
# Runs the example against a running stand-in platform: example/run.sh <apiInfoUrl> <projectId> <secret> [pdf]
set -e
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests package
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
CP="target/classes:$(cat target/classpath.txt)"
mkdir -p target/example
javac -d target/example -cp "$CP" example/Example.java
java -cp "target/example:$CP" Example "$@"
